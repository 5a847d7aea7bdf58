package fr.mirolor.uha.ff.gl.lift.hard.svg.swing;

import fr.mirolor.uha.ff.gl.lift.hard.svg.BatikRunnableQueueDocumentUpdator;
import fr.mirolor.uha.ff.gl.lift.hard.svg.SVGLiftDocument;

import java.awt.Component;

import javax.swing.JFrame;

import org.apache.batik.swing.JSVGCanvas;

public class JLiftPanel extends JSVGCanvas {

	private static final long serialVersionUID = 811729297415981843L;
	protected final SVGLiftDocument document;

	public JLiftPanel(SVGLiftDocument doc){
		super();
		// Batik only builds an update manager for dynamic documents. Without this,
		// waitForSVGDocument could loop forever.
		setDocumentState(ALWAYS_DYNAMIC);
		setDocument(doc.getDocument());   // using as document the document stored in doc
		document = doc;
		// Blocks the calling thread, polling every 10 ms, with no timeout.
		waitForSVGDocument();   //Just to give time for the "document.setUpdator" to be called without error
		doc.setUpdator(new BatikRunnableQueueDocumentUpdator(this));
	}


	/* Iterates over the successive containers until it reaches a JFrame.
	 */
	public JFrame getFrame(){
		Component component = this;

		do{
			component = component.getParent();
		}while(component != null && !(component instanceof JFrame)) ;

		// Returns null when no ancestor is a JFrame.
		return (JFrame)component;
	}


	public SVGLiftDocument getLiftDocument(){
		return document;
	}



	private void waitForSVGDocument(){
		while(getUpdateManager() == null){
			//repeatedly checks if the update manager has been created
			try{
				Thread.sleep(10);
			}catch (InterruptedException e){}	
		}
	}

}
