package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * Checks shared by lift implementations, and the door commands offered by the system itself, so
 * that a message "openDoors" sent to a lift reaches its door.
 */
public abstract class ElevatorHelpers implements ElevatorSystem, Door {

	/**
	 * Refuses a negative floor count or floor index.
	 */
	public static void checkFloorNumber(int floorNumber) {
		if (floorNumber < 0)
			throw new IllegalArgumentException("Negative floor: " + floorNumber);
	}

	/**
	 * Refuses a list that does not hold one non-null element per floor.
	 */
	public static void checkFloorElementList(Object[] list, int floorNumber) {
		if (list == null || list.length != floorNumber)
			throw new IllegalArgumentException("One element per floor expected ("
					+ floorNumber + ").");
		for (Object element : list)
			if (element == null)
				throw new IllegalArgumentException("Missing element for a floor.");
	}

	/**
	 * Refuses a floor, or a position between floors, outside 0 to getLastFloor().
	 */
	public void checkFloor(double floor) {
		if (floor < 0 || floor > getLastFloor())
			throw new IllegalArgumentException("No floor " + floor + " in 0.."
					+ getLastFloor());
	}

	public void openDoors() {
		getDoor().openDoors();
	}

	public void closeDoors() {
		getDoor().closeDoors();
	}
}
