package fr.jalledex.mirolor.ff.gl.lift.async;

/**
 * A disposable interface comprises a method to free resources. 
 */
public interface Disposable {

	/** Frees up any resources used by this Object. */
	public void dispose();

}
