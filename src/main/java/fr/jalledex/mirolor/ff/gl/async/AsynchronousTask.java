package fr.jalledex.mirolor.ff.gl.async;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * A thread which transform all message calls on an object into message calls
 * in a separate thread.
 * This class ensures: <BR>
 * <B> (i)</B> ordering,<BR>
 * <B>(ii)</B> reference loss absence,<BR>
 * <B>(iii)</B> instant return.<BR>
 */
public class AsynchronousTask<T> {

    public static final Set<Class> SimpleClasses =
        new HashSet<Class>(Arrays.asList(new Class[]{
                java.lang.Boolean.class,
                java.lang.String.class,
                java.lang.Character.class,
                java.lang.Double.class,
                java.lang.Float.class,
                java.lang.Long.class,
                java.lang.Integer.class,
                java.lang.Short.class,
                java.lang.Byte.class,
                                             }));

    /**
     * Resolves the target method when the message is queued, so an unknown name fails on the
     * caller's thread rather than in the task thread.
     */
    protected class DecodedMessage implements Message {

        protected final Message message;
        public DecodedMessage(Message message)
            throws SecurityException, NoSuchMethodException
        {
            this.message = message;
            this.method = getMethod();
        }

        /**
         * Keeps track of the actual method call that will be performed
         * for this event.
         */
        protected final Method method;

        protected Method getMethod()
            throws SecurityException, NoSuchMethodException
        {
            Object[] args = getArguments();
            // objectInterfaces is set only while the object is alive: before start and after stop
            // no interface offers the message.
            Class[] itfs = AsynchronousTask.this.objectInterfaces;
            if(itfs==null)
                itfs = new Class[0];
            for(int i=0; i<itfs.length; i++) {
                Method[] methods = itfs[i].getMethods();
                // Thrown only to jump to the catch below and try the next candidate.
                Exception x = new Exception();
                // The first method matching name, argument count and argument types wins; methods
                // not declared in an interface are never reachable.
                for(Method m: methods) {
                    try {
                        if(!m.getName().equals(getName()))
                            continue;

                        Class[] parameters = m.getParameterTypes();
                        if(args.length != parameters.length)
                            continue;
                        for(int j=0; j<parameters.length; j++) {
                            // isInstance is false for null, so a null argument never matches; a
                            // primitive parameter is matched through its wrapper class.
                            if(!MethodType.methodType(parameters[j]).wrap().returnType().isInstance(args[j]))
                                throw x;
                        }

                        return m;
                    } catch(Exception e) {
                        ; // this method was not the one for this event
                    }
                }
            }
            StringBuffer interfaces = new StringBuffer();
            for(int i=0; i<itfs.length; i++) {
                interfaces.append(itfs[i]);
                interfaces.append("; ");
            }
            throw new NoSuchMethodException("Cannot find method "+getName()+
                                            " on interfaces "+interfaces);
        }

        public String getName() { return message.getName(); }
        public Object[] getArguments() { return message.getArguments(); }

        /** Decoded method to execute */
        public Method getDecodedMethod() {
            return method;
        }
    }


    /**
     * All requests are copied here until they can be treated.
     * This class ensures: <BR>
     * <B> (i)</B> ordering,<BR>
     * <B>(ii)</B> no reference loss,<BR>
     * <B>(iii)</B> instant return.<BR>
     * Note: this class cannot ensure, however: <BR>
     * <B> (i)</B> absence of memory consumption (the more messages per time
     * unit you have, the more memory you need),<BR> 
     * <B>(ii)</B> efficiency (the object treatment is alone in its thread, so
     * it could be a bottleneck for the application).<BR>
     */
    protected final Queue<DecodedMessage> queue =
        new LinkedList<DecodedMessage>();

    /**
     * @invariant getObjectInterfaces() == null <=> object is not alive
     * @invariant getObjectInterfaces() != null <=> object is alive
     */
    private Class[] objectInterfaces = null;
    protected Thread objectThread;
    private boolean stop = false;

    /**
     * Needs a subclass that overrides getObjectBuilder, since the base version throws.
     */
    public AsynchronousTask() {
        this(null);
    }

    protected ObjectBuilder<T> getObjectBuilder() {
        throw new IllegalStateException("Cannot infer object builder.");
    }

    public AsynchronousTask(ObjectBuilder<T> builder) {
        // Called from the constructor, before subclass fields are initialised.
        if(builder==null)
            builder = getObjectBuilder();

        final ObjectBuilder<T> objectBuilder = builder;

        // Created here but only started by start().
        objectThread = new Thread(
            new Runnable() {
                public void run() {
                    // The object is built, used and unbuilt on this thread only.
                    T object = objectBuilder.build();

                    /**
                     * Marks this task alive.
                     */
                    setObjectInterfaces(object.getClass());

                    // After stop the loop keeps going until the queue is drained, so messages
                    // accepted earlier still run.
                    while(!shouldStop()) {
                        DecodedMessage m = null;

                        // get the new message to execute,
                        // if any
                        synchronized(queue) {
                            m = getMessage();
                        }
                        

                        if(m!=null) {
                            try {
                                Object[] args = m.getArguments();
                                // Failures are only printed, so one bad message does not stop the
                                // later ones.
                                m.getDecodedMethod().invoke(object,
                                (args==null)?new Object[0]:args); 
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            }

                            // Takes the next message at once, without waiting.
                            continue;
                        }

                        // we could not find a new message
                        try {
                            synchronized(queue) {
                                // The timed wait bounds the delay when a notify comes between the
                                // poll above and this wait.
                                queue.wait(500);
                            }
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Unbuild happens before the task is marked dead, so stop() returns only after
                    // unbuild.
                    objectBuilder.unbuild();

                    /**
                     * Marks this task dead.
                     */
                    setObjectInterfaces(null);
                }
            });
    } 

    public boolean canReceive(Message m) {
        if(shouldStop())
            return false;
        try {
            // Decoded only as a test; the result is discarded, and receiving decodes again.
            new DecodedMessage(m); 
        } catch (SecurityException e1) {
            return false;
        } catch (NoSuchMethodException e1) {
            return false;
        }
        return true;
    } 

    public void safeReceiveMessage(String messageName, Object... arguments) {
        safeReceiveMessage(new SimpleMessage(messageName,arguments));
    }
    /**
     * Messages that cannot be received are dropped without notice.
     */
    public void safeReceiveMessage(Message m) {
        if(canReceive(m))
            trustedReceiveMessage(m);
    }


    public void trustedReceiveMessage(String messageName, Object... arguments)
    {
        trustedReceiveMessage(new SimpleMessage(messageName,arguments));
    } 

    /**
     * Failures are only printed and asserted; with assertions disabled the message is lost
     * silently.
     */
    public void trustedReceiveMessage(Message m) {
        try {
            receiveMessage(m);
        } catch (SecurityException e) {
            e.printStackTrace();
            assert(false) : e.getMessage();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            assert(false) : e.getMessage();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            assert(false) : e.getMessage();
        }
    }

    /**
     * Message call on this task will generate a method call on
     * the object.
     * @throws NoSuchMethodException If the given message does not correspond
     *         to a method of an interface of the underlying object.
     */
    public void receiveMessage(String messageName, Object... arguments)
        throws SecurityException, NoSuchMethodException
    {
        receiveMessage(new SimpleMessage(messageName,arguments));
    }

    public void receiveMessage(Message m)
                  throws SecurityException, NoSuchMethodException,
                         IllegalStateException
    {
        // Messages are queued in call order; the caller returns without waiting for execution.
        synchronized(queue) {
            // Once stopping with an empty queue, the task thread leaves its loop: a message
            // queued then would never run.
            if(shouldStop())
                throw new IllegalStateException("Lost message "+m.getName()+
                            "(message processing thread is stopped).");
            queue.add(new DecodedMessage(m));
            // Wakes the task thread waiting on the queue.
            queue.notify();
        }
    }

    private DecodedMessage getMessage() {
        return queue.poll();
    }

    /**
     * Can be called once only; Thread.start throws on a second call.
     */
    public void start() {
        objectThread.start();
        // Blocks the caller, polling every 10 ms, until the task thread has built the object or
        // died trying.
        waitForObjectBuild();
        if(getObjectInterfaces()==null)
            throw new IllegalStateException("Couldn't build object.");
    }

    protected boolean isStarted() {
        // Started means the object is alive and no stop has been requested.
        if(!stop && getObjectInterfaces()!=null)
            return true;
        return false;
    }

    private void waitForObjectBuild() {
        while(!isStarted() && objectThread.isAlive()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
		e.printStackTrace();
            }
        }
    }

    protected void waitForObjectStop() {
        // Polls every 10 ms until the task thread has unbuilt the object and cleared its
        // interfaces.
        while(getObjectInterfaces()!=null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
		e.printStackTrace();
            }
        }
    }

    protected Class[] getObjectInterfaces() {
        // All task state is guarded by the queue lock.
        synchronized(queue) {
            return objectInterfaces;
        }
    }

    private void setObjectInterfaces(Class objectClass) {
        synchronized(queue) {
            if(objectClass==null)
                objectInterfaces = null;
            else
                objectInterfaces = getInterfaces(objectClass);
        }
    }

    /**
     * Collects the interfaces of the class and its superclasses; methods of super-interfaces are
     * still found, since getMethods on an interface includes them.
     */
    public static Class[] getInterfaces(Class<?> clazz) {
        Collection<Class> ret = new HashSet<Class>();

        while(clazz!=null) {
            ret.addAll(Arrays.asList(clazz.getInterfaces()));
            clazz = clazz.getSuperclass();
        }

        return ret.toArray(new Class[ret.size()]);
    }

    /** Test whether all thread must stop. */
    private boolean shouldStop() {
        synchronized(queue) {
            return stop && queue.isEmpty();
        }
    }

    public boolean isStopped() {
        synchronized(queue) {
            // True only after a stop request and once the task thread has finished.
            return stop && getObjectInterfaces()==null;
        }
    }

    /** Order to stop object creation and interface queries.
     * @ensure stop==true and queue.notify() <=> doStop()
     * @ensure shouldStop() => stop */
    private void doStop() {
        synchronized(queue) {
            stop = true;
            // Wakes the waiting task thread so it rechecks shouldStop() without waiting out the
            // 500 ms timeout.
            queue.notify();
        }
    }

    public void stop() {
        // Blocks until the queue is drained and the object unbuilt.
        doStop();
        waitForObjectStop();
    }
}
