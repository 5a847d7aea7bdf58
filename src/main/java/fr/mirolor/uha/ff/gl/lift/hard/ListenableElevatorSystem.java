package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A lift whose devices can all be listened to.
 */
public interface ListenableElevatorSystem extends ElevatorSystem {

	public ListenableDoor getListenableDoor();

	public ListenableMotor getListenableMotor();

	public ListenableButton getListenableCabinButton(int floor);

	public ListenableButton getListenableFloorButton(int floor);

	public ListenableFloorSensor getListenableFloorSensor(int floor);

	public ListenableTimer getListenableTimer();
}
