/*
 * Holds the fixed labels used to find the cabin, its two doors and each floor in the lift SVG
 * document.
 */
package fr.mirolor.uha.ff.gl.lift.hard.svg;

import fr.mirolor.uha.ff.gl.lift.hard.ElevatorHelpers;

public class SVGDocumentLabels {

	public final static String CabinLabel = "cabin";

	public final static String FloorLabelPrefix = "floor";
	/**
	 * The floor is checked first; floor 2 gives "floor2".
	 */
	public static String FloorLabel ( int floor ) {
		ElevatorHelpers.checkFloorNumber(floor);
		return FloorLabelPrefix+floor;
	}
	
	public final static String CabinLeftDoorLabel = "cabinLeftDoor";

	public final static String CabinRightDoorLabel = "cabinRightDoor";

	private SVGDocumentLabels () {
		// should never happen!
		throw new IllegalAccessError(getClass().getName()+" is a pure static class");
	}
}
