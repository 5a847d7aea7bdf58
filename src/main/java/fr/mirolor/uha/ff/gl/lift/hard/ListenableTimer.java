package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A timer that tells its listeners when a count down ends.
 */
public interface ListenableTimer extends Timer {

	public void addTimerListener(TimerListener l);

	public void removeTimerListener(TimerListener l);
}
