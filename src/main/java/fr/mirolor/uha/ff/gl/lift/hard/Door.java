package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * The cabin door.
 */
public interface Door {

	public void openDoors();

	public void closeDoors();
}
