package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A lift controller: it is handed the devices it drives and listens to their events.
 */
public interface ElevatorController
	extends DoorListener, MotorListener, ButtonListener, FloorSensorListener, TimerListener {

	public Door getDoor();

	public void setDoor(Door door);

	public Motor getMotor();

	public void setMotor(Motor motor);

	public Timer getTimer();

	public void setTimer(Timer t);

	public Button getCabinButton(int floor);

	public void setCabinButton(int floor, Button button);

	public Button getFloorButton(int floor);

	public void setFloorButton(int floor, Button button);

	public FloorSensor getFloorSensor(int floor);

	public void setFloorSensor(int floor, FloorSensor sensor);
}
