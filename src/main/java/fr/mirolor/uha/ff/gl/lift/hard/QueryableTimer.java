package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A timer that can be asked whether it is counting.
 */
public interface QueryableTimer extends Timer {

	public boolean counting();
}
