package fr.mirolor.uha.ff.gl.lift.hard.svg.generator;

/**
 * These are fixed defaults. The door timing in SVGDoor is derived as
 * getDoorMoveInMS()*2/getCabinWidth() in integer arithmetic: 3000*2/150 = 40 ms per unit of
 * travel. Each door moves 150/2 = 75 units, so a full opening takes 40*75 = 3000 ms. Changing the
 * cabin width changes the rate through truncation, for example 6000/160 = 37. Colours are written
 * directly as SVG fill values.
 */
public class DefaultLiftGeneratorParameters
	implements SVGLiftGeneratorParameters {

	// ----------------------------------------------------------------------
	// Sizes
	// ----------------------------------------------------------------------

	/**
	 * Average size of a floor; the height of the document will be computed
	 * from this value.
	 */
	public int getFloorHeight () { return 150; }

	/**
	 * Width of the cabin, in units; each of its two doors takes half of it.
	 */
	public int getCabinWidth () { return 150; }

	/**
	 * Total width of the document.
	 */
	public int getDocumentWidth() { return 500; }

	// ----------------------------------------------------------------------
	// Cabin (lift) timings
	// ----------------------------------------------------------------------

	/**
	 * The time that must be used to handle one floor.
	 */
	public int getFloorMoveInMs () { return 5000; }

	// ----------------------------------------------------------------------
	// Door timings
	// ----------------------------------------------------------------------

	/**
	 * The time that must be used to handle one movement of the door.
	 */
	public int getDoorMoveInMS () { return 3000; }

	/**
	 * Number of redraws per second during animations.
	 */
	public int getAnimationFPS () { return 24; }
	
	// ----------------------------------------------------------------------
	// Buttons
	// ----------------------------------------------------------------------

	/**
	 * Sets the color used to redraw a button whose ACK is sent.
	 */
	public String getACKButtonColor () { return "lightyellow"; }

	/**
	 * Sets the color used to redraw a button whose request is serviced.
	 */
	public String getButtonColor () { return "grey"; }

	// ----------------------------------------------------------------------
	// Door appearance
	// ----------------------------------------------------------------------

	/**
	 * Sets the color used to draw the cabin doors.
	 */
	public String getDoorColor () { return "red"; }

	// ----------------------------------------------------------------------
	// Text appearance
	// ----------------------------------------------------------------------

	/**
	 * Tells the size of the text to appear on the picture. 
	 * Independent from other font sizes so that the user can use units of his
	 * choosing.
	 */
	public int getMajorFontSize() { return 30; }

	/**
	 * Tells the size of the second or third level text to appear on the picture.
	 * Independent from other font sizes so that the user can use units of his choosing.
	 */
	public int getMinorFontSize() { return 10; }
}
