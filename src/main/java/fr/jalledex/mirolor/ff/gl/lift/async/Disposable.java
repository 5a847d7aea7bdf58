package fr.jalledex.mirolor.ff.gl.lift.async;

import fr.mirolor.uha.ff.gl.lift.hard.ElevatorController;

/**
 * A disposable interface comprises a method to free resources. 
 */
public interface Disposable extends ElevatorController {

	/** Frees up any resources used by this Object. */
	public void dispose();

}
