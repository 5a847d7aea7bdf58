/*
 * Tests ListenableValue and AnimableValue through a listener that records values and events in
 * order. setValue notifies every listener, even when the value is unchanged. goTo steps toward the
 * target at a given frame rate, and with zero frames it sets only the target. Cancelling, or a new
 * goTo, stops the running animation.
 */
package fr.mirolor.uha.ff.gl.lift.hard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.mirolor.uha.ff.gl.lift.hard.Await;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * The values that the devices' states and animations rest on.
 */
public class AnimableValueTest {

	/** Records the values set and the animation events, in order. */
	private static class Recorder<T extends Number> implements AnimationListener<T> {
		/**
		 * Both lists are copy-on-write because callbacks arrive on the animation's thread while
		 * the test thread reads them.
		 */
		final List<Object> values = new CopyOnWriteArrayList<>();
		final List<String> events = new CopyOnWriteArrayList<>();

		public void valueChanged(ListenableValue<T> sender, T oldValue, T newValue) {
			values.add(newValue);
		}

		public void animationStarted(T from, T to) {
			events.add("started " + from + " " + to);
		}

		public void animationEnded(T from, T to) {
			events.add("ended " + from + " " + to);
		}

		public void animationCancelled(T from, T to, T current) {
			events.add("cancelled " + from + " " + to + " at " + current);
		}
	}

	@Test
	public void setValueTellsEveryListenerEvenOfTheSameValue() {
		ListenableValue<Boolean> value = new ListenableValue<>(false);
		List<String> heard = new CopyOnWriteArrayList<>();
		ValueListener<Boolean> removed = (sender, oldValue, newValue) -> heard.add("removed");
		value.addValueListener((sender, oldValue, newValue) -> heard.add(oldValue + ">" + newValue));
		value.addValueListener(removed);
		value.removeValueListener(removed);
		value.setValue(true);
		value.setValue(true);
		// The second setValue(true) is reported as "true>true", and the removed listener is never
		// called.
		assertEquals(List.of("false>true", "true>true"), heard);
	}

	@Test
	public void movesInFixedStepsOfItsOwnClassToTheExactTarget() throws Exception {
		AnimableValue<Double> value = new AnimableValue<>(0.0);
		Recorder<Double> recorder = new Recorder<>();
		value.addValueListener(recorder);
		long start = System.currentTimeMillis();
		// 300 ms at 50 values a second: 15 steps of 1/15
		value.goTo(1.0, 300, 50);
		assertTrue(Await.until(() -> recorder.events.size() == 2));
		long elapsed = System.currentTimeMillis() - start;

		assertEquals(List.of("started 0.0 1.0", "ended 0.0 1.0"), recorder.events);
		assertEquals(15, recorder.values.size());
		for (int i = 0; i < 15; i++)
			assertEquals((i + 1) / 15.0, (Double) recorder.values.get(i), 1e-9);
		// Unlike the steps before it, the last value must equal 1.0 exactly.
		assertEquals(Double.valueOf(1.0), recorder.values.get(14));
		// The animation takes at least 290 ms, 10 ms of slack on 300, and less than a second.
		assertTrue(elapsed + " ms", elapsed >= 290 && elapsed < 1000);
	}

	@Test
	public void withNoFramesSetsOnlyTheTargetAtTheEnd() throws Exception {
		AnimableValue<Byte> value = new AnimableValue<>((byte) 1);
		Recorder<Byte> recorder = new Recorder<>();
		value.addValueListener(recorder);
		long start = System.currentTimeMillis();
		// With zero frames per second there are no intermediate values, so the target 0 is the
		// only value heard, after about 200 ms.
		value.goTo((byte) 0, 200, 0);
		assertTrue(Await.until(() -> recorder.events.size() == 2));
		assertTrue(System.currentTimeMillis() - start >= 190);
		assertEquals(List.of((byte) 0), recorder.values);
	}

	@Test
	public void aCancelledOrReplacedAnimationSetsNoMoreValues() throws Exception {
		AnimableValue<Double> value = new AnimableValue<>(0.0);
		Recorder<Double> recorder = new Recorder<>();
		value.addValueListener(recorder);

		value.goTo(10.0, 100, 50);
		Thread.sleep(200);
		value.cancelAnimation();
		Double stopped = value.getValue();
		Thread.sleep(200);
		// After cancelAnimation the value no longer changes, and the cancelled event reports the
		// value where it stopped.
		assertEquals(stopped, value.getValue());
		assertEquals(List.of("started 0.0 10.0", "cancelled 0.0 10.0 at " + stopped),
				recorder.events);

		// a new goTo replaces a running one; a listener may start the next on the animation's thread
		recorder.events.clear();
		value.addValueListener(new Recorder<Double>() {
			public void animationEnded(Double from, Double to) {
				// This listener chains a goTo(1.0) when the animation toward 2.0 ends, so the next
				// animation starts from within the ended callback.
				if (to == 2.0)
					value.goTo(1.0, 100, 50);
			}
		});
		value.goTo(10.0, 100, 50);
		Thread.sleep(100);
		// Replacing the running goTo gives six events: the start and cancellation of 10.0 (indices
		// 0 and 1), the start and end of 2.0 (2 and 3), then the chained 2.0 to 1.0 (4 and 5).
		value.goTo(2.0, 100, 50);
		assertTrue(Await.until(() -> recorder.events.size() == 6));
		assertTrue(recorder.events.get(1).startsWith("cancelled " + stopped + " 10.0"));
		assertTrue(recorder.events.get(3).matches("ended .* 2.0"));
		assertEquals(List.of("started 2.0 1.0", "ended 2.0 1.0"), recorder.events.subList(4, 6));
		// The final value comes from the chained animation.
		assertEquals(Double.valueOf(1.0), value.getValue());
	}
}
