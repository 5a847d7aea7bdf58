package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A door that tells its listeners when it is opened or closed.
 */
public interface ListenableDoor extends Door {

	public void addDoorListener(DoorListener l);

	public void removeDoorListener(DoorListener l);
}
