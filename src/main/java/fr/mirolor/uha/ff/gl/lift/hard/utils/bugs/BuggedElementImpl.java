package fr.mirolor.uha.ff.gl.lift.hard.utils.bugs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Vector;

/**
 * Utility class for making an object that can bug when requested by some other one.
 * The buggy methods are members of the extending classes that:<BR>
 *  <B>(i)</B> return void,<BR>
 *  <B>(ii)</B> do not expect arguments,<BR>
 *  <B>(iii)</B> have the annotation {@link BugGenMethod}.
 */
public class BuggedElementImpl implements BuggedElement
{
    /**
     * For external use.
     * This constructor is equivalent to <B>this(this);</B>.
     */
    public BuggedElementImpl() {
        // With no wrapped object, bug methods are looked up and invoked on this instance itself,
        // so subclasses declare them directly.
        this.actualElement = this;
    }

    /**
     * Wraps an object on which the bug methods are to be invoked.
     * If the provided object is itself a bugged element, the object it
     * wraps is used instead.
     * @param actualElement object carrying the bug methods
     */
    public BuggedElementImpl(Object actualElement) {
        // Unwraps chains of BuggedElementImpl down to the innermost object; the previous check
        // ends the loop on an element that wraps itself, as the no-argument constructor makes.
        Object previous = null;
        while(
            (actualElement instanceof BuggedElementImpl) &&
            previous!=actualElement
            ) 
        {
            previous = actualElement;
            actualElement =
                ((BuggedElementImpl)actualElement).getActualElement();
        }
        this.actualElement = actualElement;
    }


    protected final Object actualElement;
    /** Object on which the bug methods are invoked. */
    protected Object getActualElement() {
        return actualElement;
    }


    /** @see BuggedElement#bug() */
    public void bug() {
        if(canBug()) {
            Method[] methods = getBugInstanciators();
            if(methods!=null && methods.length!=0) {
                // Picks one method at random; with 3 methods, a random value of 0.5 gives index
                // floor(1.5) = 1.
                Method chosen = methods[(int)Math.floor((Math.random() - Double.MIN_VALUE)*methods.length)];
                invokeBug(chosen);
            }
        }
    }

    /** Called by {@link #bug()}, to invoke a method */
    protected void invokeBug(Method chosen) {
        if(chosen.getAnnotation(BugGenMethod.class)==null)
            throw new IllegalArgumentException(chosen.toString()+
                " is not a bug method.");
        // Reflection failures below only trip assertions, so with assertions disabled a failing
        // bug method is silently ignored.
        try {
            // Needed when the declaring class is not public, whose public methods cannot otherwise
            // be invoked through reflection.
            chosen.setAccessible(true);
            chosen.invoke(getActualElement());
        } catch (IllegalArgumentException e) {
            assert(false) : "Method "+chosen.getName()+" is not a buggy method (return type "+
                "should be void with no arguments - "+e.getMessage()+')';
        } catch (IllegalAccessException e) {
            assert(false) : "Cannot acces the "+chosen.getName()+" buggy method ("+e.getMessage()+')';
        } catch (InvocationTargetException e) {
            assert(false) : "Cannot invoke the "+chosen.getName()+" buggy method ("+e.getMessage()+')';
        }

    }

    /**
     * Bug generation task entity.
     */
    private class Bugger implements Runnable {
        private boolean shouldStop = false;
        /**
         * Synchronized so the flag set by setBugged on another thread is seen by the bug thread.
         */
        public synchronized boolean shouldStop() { return shouldStop; }
        public synchronized void stop() { shouldStop = true; }

        public void run() {
            while(!shouldStop()) {
                bug();
                try {
                    // Random delay in [0, 2 × frequency), averaging the typical frequency; with
                    // 10000 ms, up to 20 seconds. Interrupts are ignored, so only stop() ends the
                    // loop.
                    Thread.sleep((long)(typicalBugFrequencyInMS*2*Math.random()));
                } catch (InterruptedException e) {
                }
            }
        }
    }
    /**
     * Non-null exactly while automatic bug generation runs; canBug() relies on this.
     */
    private Bugger bugger = null;

    /** @see BuggedElement#canBug() */
    public boolean canBug() {
        if(bugger!=null)
            return true;
        return false;
    }

    /**
     * Time between two calls to {@link #bug()} by automatic bug generation.
     * @see #setBugged(boolean)
     */
    public long typicalBugFrequencyInMS = 10000;
    /** {@inheritDoc} 
     */
    public void setTypicalBugFrequency(long frequency) {
        // Read again before each sleep, so a running bug thread picks up the new value after its
        // current sleep.
        typicalBugFrequencyInMS = frequency;
    }

    /**
     * Computed once; the actual element is final, so the set of methods cannot change.
     */
    private transient Method[] buggyMethods = null;

    /**
     * Collects the non-static public methods of the actual element
     * annotated with {@link BugGenMethod}.
     */
    public Method[] getBugInstanciators() {
        if(buggyMethods==null) {
            Collection<Method> bm = new Vector<Method>();
            // getMethods returns public methods only, inherited ones included, so non-public
            // annotated methods are never chosen.
            for(Method m : getActualElement().getClass().getMethods()) {
                if(m.isAnnotationPresent(BugGenMethod.class)
                   && !Modifier.isStatic(m.getModifiers()) )
                    {
                        bm.add(m);
                    }
            }
            buggyMethods = bm.toArray(new Method[bm.size()]);
        }

        return buggyMethods;
    }

    /** @see BuggedElement#setBugged(boolean) */
    public void setBugged(boolean bugged) {
        // Already in the requested state; this also keeps stop() from being called on a null
        // bugger.
        if(canBug() == bugged)
            return;

        if(bugged) {
            bugger = new Bugger();
            Thread t = new Thread(bugger);
            // Daemon, so a running bug thread does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
        } else {
            // The thread only sees the stop flag after its current sleep, so one more bug may
            // still happen.
            bugger.stop();
            bugger = null;
        }
    }
}
