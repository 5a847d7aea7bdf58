package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A button that can be asked for its floor and its request status.
 */
public interface QueryableButton extends Button {

	public int getFloor();

	public boolean isAcknowledged();
}
