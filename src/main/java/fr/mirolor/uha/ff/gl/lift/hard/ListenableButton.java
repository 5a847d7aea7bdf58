package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A button that tells its listeners when it is pressed.
 */
public interface ListenableButton extends Button {

	public void addButtonListener(ButtonListener l);

	public void removeButtonListener(ButtonListener l);

	/** Presses this button, which sends a request to the listeners. */
	public void press();
}
