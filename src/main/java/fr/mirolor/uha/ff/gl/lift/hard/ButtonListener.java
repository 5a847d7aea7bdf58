package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * Listens to the requests of a {@link ListenableButton}.
 */
public interface ButtonListener {

	/** The floor is an Integer so that the call can be sent as a message. */
	public void request(Button sender, Integer floor);
}
