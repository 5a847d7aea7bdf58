package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A door that can be asked whether it is open.
 */
public interface QueryableDoor extends Door {

	public boolean isDoorOpen();
}
