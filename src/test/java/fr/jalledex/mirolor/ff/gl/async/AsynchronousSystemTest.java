/*
 * Checks that an AsynchronousSystem wrapped around an object runs the messages it receives in the
 * order sent, on one thread that is not the caller's. A message whose name or argument types match
 * no method of the object's interfaces is refused at once by receiveMessage, and quietly dropped
 * by safeReceiveMessage. Stop lets queued messages finish, then calls dispose, and any later
 * message is refused. Both the messages and dispose go through record, which keeps the entry and
 * the thread it ran on, so one list shows order and one set shows threading.
 */
package fr.jalledex.mirolor.ff.gl.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * Calls sent as messages to an object on a thread of its own.
 */
public class AsynchronousSystemTest {

    /** The only interface of the object, so the only messages it answers. */
    public interface Log {
        void add(String entry);
    }

    /**
     * Both collections are concurrent because record runs on the system's thread while the test
     * thread reads them.
     */
    private final List<String> entries = new CopyOnWriteArrayList<>();
    private final Set<Thread> threads = ConcurrentHashMap.newKeySet();

    private void record(String entry) {
        threads.add(Thread.currentThread());
        entries.add(entry);
    }

    @Test
    public void runsMessagesInOrderOnItsThreadThenDrainsAndDisposesOnStop() throws Exception {
        // The 50 ms sleep keeps a, b and c queued or running when stop is called; an interrupted
        // sleep still records the entry.
        Log slowLog = entry -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
            record(entry);
        };
        // Overriding dispose to record it puts the dispose call into the same list, so the list
        // shows it came after every message.
        AsynchronousSystem<Log> task = new AsynchronousSystem<Log>(slowLog) {
            public void dispose() {
                record("dispose");
            }
        };
        task.start();

        task.receiveMessage("add", "a");
        // The trusted path queues the message like the others, as b landing between a and c shows.
        task.trustedReceiveMessage("add", "b");
        try {
            task.receiveMessage("remove", "c");
            fail("No interface offers remove");
        } catch (NoSuchMethodException e) {
        }
        try {
            task.receiveMessage("add", 3);
            fail("add takes no Integer");
        } catch (NoSuchMethodException e) {
        }
        // Neither safe call is wrapped in a try: the unknown remove is dropped without an
        // exception and adds nothing to the entries, while add c is queued as usual.
        task.safeReceiveMessage("remove", "c");
        task.safeReceiveMessage("add", "c");
        // a, b and c are still queued or running when stop is asked for
        task.stop();

        assertEquals(List.of("a", "b", "c", "dispose"), entries);
        assertEquals(1, threads.size());
        assertFalse(threads.contains(Thread.currentThread()));
        try {
            task.receiveMessage("add", "d");
            fail("Accepted a message after stop");
        } catch (IllegalStateException e) {
        }
    }

    /**
     * The timeout keeps a start that hangs instead of throwing from blocking the whole run.
     */
    @Test(timeout = 10000, expected = IllegalStateException.class)
    public void startFailsWhenNothingIsBuilt() {
        new AsynchronousSystem<Log>(null) {}.start();
    }

    @Test
    public void matchesAPrimitiveParameterWithItsBoxedArgument() throws Exception {
        StringBuilder text = new StringBuilder();
        // StringBuilder offers append only through Appendable, whose single-character overload
        // takes a char, so the boxed Character from receiveMessage must match a primitive
        // parameter.
        AsynchronousSystem<StringBuilder> task = new AsynchronousSystem<StringBuilder>(text) {};
        task.start();
        task.receiveMessage("append", 'a');
        // Stop waits for the queued append, so the text can be read right after it.
        task.stop();
        assertEquals("a", text.toString());
    }
}
