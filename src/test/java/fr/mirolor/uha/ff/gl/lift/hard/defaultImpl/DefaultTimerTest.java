/*
 * Checks the timer from outside. Listeners are added and removed before a countdown, and the
 * countdown then ends in one timeout for each remaining listener, delivered after the delay while
 * the test waits. A countdown that is cancelled before its deadline delivers nothing.
 */
package fr.mirolor.uha.ff.gl.lift.hard.defaultImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.mirolor.uha.ff.gl.lift.hard.Await;
import fr.mirolor.uha.ff.gl.lift.hard.TimerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * The default timer.
 */
public class DefaultTimerTest {

	@Test
	public void aCountdownEndsInOneTimeoutToEachListener() throws Exception {
		DefaultTimer timer = new DefaultTimer();
		List<String> heard = new CopyOnWriteArrayList<>();
		TimerListener removed = sender -> heard.add("removed");
		timer.addTimerListener(sender -> heard.add("a"));
		timer.addTimerListener(removed);
		timer.addTimerListener(sender -> heard.add("b"));
		// The listener is removed before the countdown starts, so only "a" and "b" should ever be
		// heard.
		timer.removeTimerListener(removed);

		long start = System.currentTimeMillis();
		timer.countdown(300);
		assertTrue(timer.counting());
		assertTrue(Await.until(() -> heard.size() == 2));
		// The 290 ms bound leaves 10 ms of slack on the 300 ms countdown for clock granularity.
		assertTrue(System.currentTimeMillis() - start >= 290);
		assertFalse(timer.counting());
		// The extra wait shows that no second timeout follows the first.
		Thread.sleep(300);
		assertEquals(2, heard.size());
		assertTrue(heard.containsAll(List.of("a", "b")));
	}

	@Test
	public void aCancelledCountdownEndsInNoTimeout() throws Exception {
		DefaultTimer timer = new DefaultTimer();
		List<String> heard = new CopyOnWriteArrayList<>();
		timer.addTimerListener(sender -> heard.add("timeout"));
		timer.countdown(500);
		Thread.sleep(50);
		timer.cancel();
		// The cancel comes at about 50 ms, and this wait runs to about 650 ms, well past the 500
		// ms deadline.
		Thread.sleep(600);
		assertEquals(List.of(), heard);
	}
}
