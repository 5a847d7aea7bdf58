/*
 * Creates the task's object on its thread and releases it after message processing stops.
 */
package fr.jalledex.mirolor.ff.gl.async;

public interface ObjectBuilder<T> {
    T build();
    void unbuild();
}
