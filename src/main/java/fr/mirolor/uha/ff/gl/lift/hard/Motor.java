package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * The motor that moves the cabin up and down.
 */
public interface Motor {

	public void goUp();

	public void goDown();

	public void stopMove();
}
