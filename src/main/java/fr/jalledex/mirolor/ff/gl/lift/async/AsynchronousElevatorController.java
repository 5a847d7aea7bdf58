/*
 * Wraps an ElevatorController so that hardware event notifications are not called on it directly.
 * Each event (door, motor, button request, floor sensor, timer) is handed to safeReceiveMessage,
 * inherited from AsynchronousSystem, as a method name string plus its arguments. Getters and
 * setters for the door, motor, timer, buttons and sensors skip that path and forward straight to
 * the wrapped controller.
 */
package fr.jalledex.mirolor.ff.gl.lift.async;

import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.ElevatorController;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableMotor;
import fr.mirolor.uha.ff.gl.lift.hard.Timer;
import fr.jalledex.mirolor.ff.gl.async.AsynchronousSystem;

public class AsynchronousElevatorController extends AsynchronousSystem<ElevatorController> implements ElevatorController {
	
	
	/**
	 * The wrapped controller given here is the single instance that every forwarded call and every
	 * message below targets.
	 */
	public AsynchronousElevatorController(ElevatorController system) {
		super(system);
	}

	public void doorClosed(Door sender) {
		// The string must spell the wrapped ElevatorController method name exactly, because only
		// the name and arguments are passed; a misspelling compiles without error.
		safeReceiveMessage("doorClosed",sender);
	}

	public void doorOpened(Door sender) {
		safeReceiveMessage("doorOpened",sender);
	}

	@Override
	public Door getDoor() {
		// Accessors run synchronously on the caller's thread against the wrapped controller.
		return getSystem().getDoor();
	}

	@Override
	public void setDoor(Door door) {
		system.setDoor(door);
	}

	@Override
	public Motor getMotor() {
		return getSystem().getMotor();
	}

	@Override
	public void setMotor(Motor motor) {
		getSystem().setMotor(motor);
	}

	@Override
	public Timer getTimer() {
		return getSystem().getTimer();
	}

	@Override
	public void setTimer(Timer t) {
		getSystem().setTimer(t);
	}

	public void motorStatusChanged(Motor sender, QueryableMotor.MotorStatus status) {
		safeReceiveMessage("motorStatusChanged",sender,status);
	}

	@Override
	public Button getCabinButton(int floor) {
		return getSystem().getCabinButton(floor);
	}

	@Override
	public Button getFloorButton(int floor) {
		return getSystem().getFloorButton(floor);
	}

	@Override
	public void setCabinButton(int floor, Button button) {
		getSystem().setCabinButton(floor,button);
	}

	@Override
	public void setFloorButton(int floor, Button button) {
		getSystem().setFloorButton(floor,button);
	}

	public void request(Button sender, Integer floor) {
		// The sender and floor are passed on in the same order as this method's parameters.
		safeReceiveMessage("request",sender,floor);
	}

	@Override
	public FloorSensor getFloorSensor(int floor) {
		return system.getFloorSensor(floor);
	}

	@Override
	public void setFloorSensor(int floor, FloorSensor sensor) {
		system.setFloorSensor(floor,sensor);
	}

	@Override
	public void cabinAtFloor(FloorSensor sender, Integer floor) {
		safeReceiveMessage("cabinAtFloor",sender,floor);		
	}

	@Override
	public void cabinLeftFloor(FloorSensor sender, Integer floor) {
		safeReceiveMessage("cabinLeftFloor",sender,floor);
	}

	public void timeout(Timer timer) {
		safeReceiveMessage("timeout",timer);
	}

}
