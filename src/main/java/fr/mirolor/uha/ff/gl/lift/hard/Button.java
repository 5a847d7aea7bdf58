package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A call button, at a floor or in the cabin. The controller acknowledges a request, then tells
 * the button when it has been serviced.
 */
public interface Button {

	/** Tells the button that its request was taken into account. */
	public void requestACK();

	/** Tells the button that its request was serviced. */
	public void requestServiced();
}
