package fr.mirolor.uha.ff.gl.lift.hard.svg;

/**
 * The implementation chooses when the Runnable runs. Callers must not assume the document has
 * changed when doUpdate returns.
 */
public interface SVGDocumentUpdator {

	/**
	 * This primitive causes an update request on the XML document, that will be executed at a given
	 * moment in time.
	 * @param r asked values must be set after the call to this primitive is finished.
	 */
	void doUpdate ( Runnable r );

}
