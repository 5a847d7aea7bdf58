package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * Listens to the movements of a {@link ListenableDoor}.
 */
public interface DoorListener {

	public void doorOpened(Door sender);

	public void doorClosed(Door sender);
}
