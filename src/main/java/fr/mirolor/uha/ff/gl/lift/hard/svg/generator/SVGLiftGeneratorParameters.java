package fr.mirolor.uha.ff.gl.lift.hard.svg.generator;

/**
 * Layout sizes and colours for the generator. Colour strings go unchanged into SVG fill and stroke
 * attributes.
 */
public interface SVGLiftGeneratorParameters {

	public int getFloorHeight();

	public int getCabinWidth();

	public int getDocumentWidth();

	public int getMajorFontSize();

	public int getMinorFontSize();

	public String getDoorColor();

	public String getButtonColor();

	public String getACKButtonColor();

	public int getAnimationFPS();

	/** The time to open/close the doors, in milliseconds.
	 */
	public int getDoorMoveInMS();

	/** The time in milliseconds required to go from one floor to the other.
	 */
	public int getFloorMoveInMs();

}
