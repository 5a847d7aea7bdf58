package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * The hardware of a lift: a cabin door, a motor, a cabin button and a floor button for each floor,
 * a floor sensor for each floor and a timer. Floors are numbered from 0 to getLastFloor().
 */
public interface ElevatorSystem {

	public int getFloorNumber();

	public int getLastFloor();

	public Door getDoor();

	public Motor getMotor();

	public Button getCabinButton(int floor);

	public Button getFloorButton(int floor);

	public FloorSensor getFloorSensor(int floor);

	public Timer getTimer();
}
