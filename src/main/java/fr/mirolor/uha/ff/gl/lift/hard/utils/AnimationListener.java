package fr.mirolor.uha.ff.gl.lift.hard.utils;

/**
 * Listen different phases of an animation.
 *
 * @param <T> the value's type that is animated
 */
public interface AnimationListener<T extends Number> extends ValueListener<T>{
	/**
	 * Triggered when an animation starts.
	 * @param from start value.
	 * @param to end value.
	 */
	public void animationStarted(T from, T to);
	
	/**
	 * Triggered when an animation ends.
	 * @param from start value.
	 * @param to end value.
	 */
	public void animationEnded(T from, T to);
	
	/**
	 * Triggered when an animation is cancelled.
	 * @param from start value.
	 * @param to end value.
	 * @param current current value.
	 */	
	public void animationCancelled(T from, T to, T current);
}
