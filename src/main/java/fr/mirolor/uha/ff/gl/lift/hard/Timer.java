package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * Lets a controller ask for time events, such as closing the doors after a while.
 */
public interface Timer {

	/** Starts counting down ms milliseconds. */
	public void countdown(int ms);

	/** Stops the count down. */
	public void cancel();
}
