/*
 * Makes an already-built object the target of an asynchronous task, whose builder returns it on
 * build and calls dispose on unbuild.
 */
package fr.jalledex.mirolor.ff.gl.async;

abstract public class AsynchronousSystem<T>
    extends AsynchronousTask<T> {

    protected final T system;

    public AsynchronousSystem(T system) {
        this.system = system;
    }

    public T getSystem() {
        return system;
    }

    protected ObjectBuilder<T> getObjectBuilder() {
        if(isStarted())
            throw new IllegalStateException("Task already started.");
        return new ObjectBuilder<T>() {
                public T build() {
                    // Read lazily at build time, because the superclass constructor requests this
                    // builder before the system field is assigned.
                    return AsynchronousSystem.this.getSystem();
                }

                public void unbuild() {
                    AsynchronousSystem.this.dispose();
                }

            };
    }

    public void dispose() {
        return;
    }
}
