package fr.mirolor.uha.ff.gl.lift.hard.utils;

import java.util.function.Consumer;

/**
 * A number that moves to a target over time, on a daemon thread of its own. The
 * {@link AnimationListener}s among its value listeners also hear when an animation starts, ends or
 * is cancelled.
 *
 * @param <T> the value's type; every value set is of the initial value's own class
 */
public class AnimableValue<T extends Number> extends ListenableValue<T> {

	/** The class of the initial value, that of every value set. */
	private final Class<?> type;

	/** Guards {@link #animation}, and each step set, so that a cancelled animation sets no more. */
	private final Object lock = new Object();

	/** The running animation, null when none runs. */
	private Animation animation;

	public AnimableValue(T value) {
		super(value);
		type = value.getClass();
	}

	/**
	 * Moves the value to target in |target - value| x msPerUnit ms, cancelling a running
	 * animation. With fps over 0, about fps values a second are set, each a fixed step further,
	 * so that a slow machine stretches the move but skips no value; with fps 0, only the target
	 * is set, at the end. May be called from a listener, on the animation's own thread.
	 */
	public void goTo(T target, int msPerUnit, int fps) {
		Animation previous, next;
		synchronized (lock) {
			previous = animation;
			animation = next = new Animation(getValue(), target, msPerUnit, fps);
		}
		cancelled(previous, next.from);
		fire(l -> l.animationStarted(next.from, next.to));
		Thread t = new Thread(next, "AnimableValue");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Stops the running animation, if any; the value stays where it is.
	 */
	public void cancelAnimation() {
		Animation previous;
		T current;
		synchronized (lock) {
			previous = animation;
			animation = null;
			current = getValue();
		}
		cancelled(previous, current);
	}

	private void cancelled(Animation a, T current) {
		if (a != null)
			fire(l -> l.animationCancelled(a.from, a.to, current));
	}

	@SuppressWarnings("unchecked")
	private void fire(Consumer<AnimationListener<T>> event) {
		for (ValueListener<T> l : listeners)
			if (l instanceof AnimationListener)
				event.accept((AnimationListener<T>) l);
	}

	/**
	 * Converts a step to the initial value's class; whole number types are rounded.
	 */
	@SuppressWarnings("unchecked")
	private T valueOf(double v) {
		if (type == Double.class)
			return (T) Double.valueOf(v);
		if (type == Float.class)
			return (T) Float.valueOf((float) v);
		long rounded = Math.round(v);
		if (type == Byte.class)
			return (T) Byte.valueOf((byte) rounded);
		if (type == Short.class)
			return (T) Short.valueOf((short) rounded);
		if (type == Integer.class)
			return (T) Integer.valueOf((int) rounded);
		return (T) Long.valueOf(rounded);
	}

	/**
	 * One move, run on its own thread; it stops setting values once it is no longer the running
	 * animation.
	 */
	private class Animation implements Runnable {
		final T from, to;
		final int msPerUnit, fps;

		Animation(T from, T to, int msPerUnit, int fps) {
			this.from = from;
			this.to = to;
			this.msPerUnit = msPerUnit;
			this.fps = fps;
		}

		public void run() {
			double start = from.doubleValue(), end = to.doubleValue();
			long duration = Math.round(Math.abs(end - start) * msPerUnit);
			int steps = (int) Math.max(1, Math.round(duration * fps / 1000.0));
			long begin = System.currentTimeMillis();
			for (int i = 1; i <= steps; i++) {
				// Step i is due at its share of the duration; a late step is set at once.
				long wait = begin + duration * i / steps - System.currentTimeMillis();
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
					}
				}
				synchronized (lock) {
					if (animation != this)
						return;
					if (i == steps)
						animation = null;
					setValue(i == steps ? to : valueOf(start + (end - start) * i / steps));
				}
			}
			fire(l -> l.animationEnded(from, to));
		}
	}
}
