package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A lift whose devices can all be queried.
 */
public interface QueryableElevatorSystem extends ElevatorSystem {

	public QueryableDoor getQueryableDoor();

	public QueryableMotor getQueryableMotor();

	public QueryableButton getQueryableCabinButton(int floor);

	public QueryableButton getQueryableFloorButton(int floor);

	public QueryableFloorSensor getQueryableFloorSensor(int floor);
}
