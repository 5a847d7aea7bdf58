package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * Listens to the ends of the count downs of a {@link ListenableTimer}.
 */
public interface TimerListener {

	public void timeout(Timer sender);
}
