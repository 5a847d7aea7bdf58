/*
 * Implements every ElevatorController callback by adding a short event string to a blocking queue
 * and noting the calling thread, so tests can wait for events heard on other threads and check
 * which threads delivered them. The setters store the devices the broker hands over, in concurrent
 * maps keyed by floor. request acknowledges its sender right away, which lets a test see an
 * acknowledgment travel back to the lift. dispose is recorded like any event, so a test can wait
 * for the controller's shutdown.
 */
package fr.jalledex.mirolor.ff.gl.lift.async;

import static org.junit.Assert.fail;

import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.ElevatorController;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableMotor.MotorStatus;
import fr.mirolor.uha.ff.gl.lift.hard.Timer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A controller for the tests: it keeps the devices it is handed, acknowledges each request, and
 * records each event it hears and the threads it hears them on.
 */
class RecordingController implements ElevatorController, Disposable {

	/**
	 * Filled on the callers' threads and drained by await on the test thread.
	 */
	final BlockingQueue<String> events = new LinkedBlockingQueue<>();
	final Set<Thread> threads = ConcurrentHashMap.newKeySet();
	private Door door;
	private Motor motor;
	private Timer timer;
	private final Map<Integer, Button> cabinButtons = new ConcurrentHashMap<>();
	private final Map<Integer, Button> floorButtons = new ConcurrentHashMap<>();
	private final Map<Integer, FloorSensor> floorSensors = new ConcurrentHashMap<>();

	private void record(String event) {
		threads.add(Thread.currentThread());
		events.add(event);
	}

	/**
	 * Waits up to 10 s for the event, passing over the others.
	 */
	void await(String event) throws InterruptedException {
		// Each poll waits up to 10 s, so the limit applies to each gap between events; a stream of
		// non-matching events keeps the loop going. Events before the match are discarded, so
		// successive awaits must follow arrival order.
		for (String e; (e = events.poll(10, TimeUnit.SECONDS)) != null;)
			if (e.equals(event))
				return;
		// Reached only when no event at all came for 10 s.
		fail("Never heard: " + event);
	}

	public void doorOpened(Door sender) {
		record("doorOpened");
	}

	public void doorClosed(Door sender) {
		record("doorClosed");
	}

	public void motorStatusChanged(Motor sender, MotorStatus status) {
		record("motor " + status);
	}

	public void request(Button sender, Integer floor) {
		record("request " + floor);
		// Recording first puts the request event in the queue before the acknowledgment travels
		// anywhere.
		sender.requestACK();
	}

	public void cabinAtFloor(FloorSensor sender, Integer floor) {
		// A sender other than the sensor stored for that floor adds a suffix, so a test awaiting
		// "at 1" fails on it.
		record("at " + floor + (sender == getFloorSensor(floor) ? "" : " from another sensor"));
	}

	public void cabinLeftFloor(FloorSensor sender, Integer floor) {
		record("left " + floor);
	}

	public void timeout(Timer sender) {
		record("timeout");
	}

	public void dispose() {
		record("dispose");
	}

	public Door getDoor() {
		return door;
	}

	public void setDoor(Door door) {
		this.door = door;
	}

	public Motor getMotor() {
		return motor;
	}

	public void setMotor(Motor motor) {
		this.motor = motor;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer t) {
		timer = t;
	}

	public Button getCabinButton(int floor) {
		// The int floor is boxed for the lookup; a floor never set returns null.
		return cabinButtons.get(floor);
	}

	public void setCabinButton(int floor, Button button) {
		cabinButtons.put(floor, button);
	}

	public Button getFloorButton(int floor) {
		return floorButtons.get(floor);
	}

	public void setFloorButton(int floor, Button button) {
		floorButtons.put(floor, button);
	}

	public FloorSensor getFloorSensor(int floor) {
		return floorSensors.get(floor);
	}

	public void setFloorSensor(int floor, FloorSensor sensor) {
		floorSensors.put(floor, sensor);
	}
}
