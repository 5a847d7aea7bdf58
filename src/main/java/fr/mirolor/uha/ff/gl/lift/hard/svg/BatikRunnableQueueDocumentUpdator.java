package fr.mirolor.uha.ff.gl.lift.hard.svg;

import org.apache.batik.swing.JSVGCanvas;

/**
 * Runs document updates in the update thread of the canvas that shows the document, as Batik
 * requires for a dynamic document; the canvas then repaints what they changed.
 */
public class BatikRunnableQueueDocumentUpdator implements SVGDocumentUpdator {

	protected final JSVGCanvas canvas;

	/**
	 * The canvas must already hold its update manager.
	 */
	public BatikRunnableQueueDocumentUpdator(JSVGCanvas canvas) {
		this.canvas = canvas;
	}

	public void doUpdate(Runnable r) {
		canvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(r);
	}
}
