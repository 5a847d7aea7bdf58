/*
 * Builds CompositeElevatorSystem from plain Door, Motor, Button and FloorSensor objects that log
 * each call into calls, and checks what the system hands back. Plain devices come back wrapped
 * into listenable and queryable views, while devices that already have both facets come back as
 * the same object. Wrong counts, nulls, a plain timer and floors out of range raise
 * IllegalArgumentException. Bug events reach listeners only while bugging is on. Listeners added
 * through the system write to separate lists or counters, so each test can tell what reached the
 * device from what the wrapper reported.
 */
package fr.mirolor.uha.ff.gl.lift.hard.defaultImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.mirolor.uha.ff.gl.lift.hard.Await;
import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.ButtonListener;
import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.DoorListener;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensorListener;
import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableFloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableMotor.MotorStatus;
import fr.mirolor.uha.ff.gl.lift.hard.Timer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * A lift made of plain devices, and its bug generation.
 */
public class CompositeElevatorSystemTest {

	/**
	 * Shared by the door, the motor and every button, so one list shows the order in which the
	 * devices were reached.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<>();

	private final Door door = new Door() {
		public void openDoors() { calls.add("open"); }
		public void closeDoors() { calls.add("close"); }
	};

	private final Motor motor = new Motor() {
		public void goUp() { calls.add("up"); }
		public void goDown() { calls.add("down"); }
		public void stopMove() { calls.add("stop"); }
	};

	private Button[] buttons(int n) {
		Button[] ret = new Button[n];
		for (int i = 0; i < n; i++) {
			// Each button logs its own index, captured in a final local for the anonymous class.
			final int floor = i;
			ret[i] = new Button() {
				public void requestACK() { calls.add("ack " + floor); }
				public void requestServiced() { calls.add("serviced " + floor); }
			};
		}
		return ret;
	}

	private FloorSensor[] sensors(int n) {
		FloorSensor[] ret = new FloorSensor[n];
		for (int i = 0; i < n; i++)
			ret[i] = new FloorSensor() {};
		return ret;
	}

	/**
	 * Three floors with distinct cabin and floor button arrays, and a DefaultTimer because a plain
	 * Timer is refused, as refusesWrongInput shows.
	 */
	private CompositeElevatorSystem plainLift() {
		return new CompositeElevatorSystem(3, door, motor, buttons(3), buttons(3), sensors(3),
				new DefaultTimer());
	}

	@Test
	public void wrapsPlainDevicesIntoListenableAndQueryableOnes() {
		CompositeElevatorSystem lift = plainLift();
		List<String> heard = new CopyOnWriteArrayList<>();
		lift.getListenableDoor().addDoorListener(new DoorListener() {
			public void doorOpened(Door sender) { heard.add("opened"); }
			public void doorClosed(Door sender) { heard.add("closed"); }
		});
		ButtonListener requests = (sender, floor) -> heard.add("request " + floor);
		lift.getListenableFloorButton(2).addButtonListener(requests);

		lift.openDoors();
		assertTrue(lift.getQueryableDoor().isDoorOpen());
		lift.getMotor().goDown();
		assertEquals(MotorStatus.GoingDownward, lift.getQueryableMotor().getStatus());
		lift.getListenableFloorButton(2).press();
		// The acknowledgment reaches the plain button, logged as "ack 1", and marks only the cabin
		// view acknowledged; floor button 1 comes from another array and stays unacknowledged.
		lift.getCabinButton(1).requestACK();
		assertTrue(lift.getQueryableCabinButton(1).isAcknowledged());
		assertFalse(lift.getQueryableFloorButton(1).isAcknowledged());
		// press reaches only the listeners, never a plain device: calls holds no press entry,
		// while heard holds "request 2".
		assertEquals(List.of("open", "down", "ack 1"), calls);
		assertEquals(List.of("opened", "request 2"), heard);
		// Each wrapper carries its own array index as its floor, and every sensor starts with the
		// cabin away.
		for (int i = 0; i < 3; i++) {
			assertEquals(i, lift.getQueryableFloorButton(i).getFloor());
			assertEquals(i, lift.getQueryableFloorSensor(i).getFloor());
			assertFalse(lift.getQueryableFloorSensor(i).isCabinAtFloor());
		}
	}

	@Test
	public void keepsDevicesThatAreAlreadyListenableAndQueryable() {
		// Wrappers already have both facets, so the system must return them as they are.
		DoorWrapper door = new DoorWrapper(this.door);
		MotorWrapper motor = new MotorWrapper(this.motor);
		Button[] cabin = buttons(2);
		cabin[1] = new ButtonWrapper(cabin[1], 1);
		FloorSensor[] sensors = sensors(2);
		sensors[0] = new FloorSensorWrapper(sensors[0], 0);
		sensors[1] = new QueryableFloorSensor() {
			public int getFloor() { return 1; }
			public boolean isCabinAtFloor() { return false; }
		};
		CompositeElevatorSystem lift = new CompositeElevatorSystem(2, door, motor, cabin,
				buttons(2), sensors, new DefaultTimer());
		assertSame(door, lift.getDoor());
		assertSame(motor, lift.getMotor());
		assertSame(cabin[1], lift.getCabinButton(1));
		assertSame(sensors[0], lift.getFloorSensor(0));
		// The plain button at index 0 is still wrapped, while index 1 is kept.
		assertTrue(lift.getCabinButton(0) instanceof ButtonWrapper);
		// a sensor with one facet only is wrapped, as a button is
		assertTrue(lift.getListenableFloorSensor(1) instanceof FloorSensorWrapper);
	}

	@Test
	public void refusesWrongInput() {
		Timer plainTimer = new Timer() {
			public void countdown(int ms) {}
			public void cancel() {}
		};
		Button[] withNull = buttons(3);
		withNull[1] = null;
		// In order: a negative floor count; 2 cabin buttons for 3 floors; a null floor button; a
		// null sensor array; a timer that is not listenable; floor 3 past the last floor 2; floor
		// -1; and position 2.5 above floor 2.
		Runnable[] wrong = {
			() -> new CompositeElevatorSystem(-1, door, motor, buttons(0), buttons(0), sensors(0), new DefaultTimer()),
			() -> new CompositeElevatorSystem(3, door, motor, buttons(2), buttons(3), sensors(3), new DefaultTimer()),
			() -> new CompositeElevatorSystem(3, door, motor, buttons(3), withNull, sensors(3), new DefaultTimer()),
			() -> new CompositeElevatorSystem(3, door, motor, buttons(3), buttons(3), null, new DefaultTimer()),
			() -> new CompositeElevatorSystem(3, door, motor, buttons(3), buttons(3), sensors(3), plainTimer),
			() -> plainLift().getCabinButton(3),
			() -> plainLift().getFloorButton(-1),
			() -> plainLift().checkFloor(2.5),
		};
		for (int i = 0; i < wrong.length; i++) {
			try {
				wrong[i].run();
				// The index in the message tells which case went through.
				fail("Accepted wrong input " + i);
			} catch (IllegalArgumentException e) {
			}
		}
		// checkFloor takes a double, so 1.5, between floors 1 and 2, lies within 0 to 2 and
		// passes.
		plainLift().checkFloor(1.5);
	}

	@Test
	public void bugsCallTheBugMethodsOfTheDevicesOnlyWhileBugged() throws Exception {
		CompositeElevatorSystem lift = plainLift();
		AtomicInteger events = new AtomicInteger();
		lift.getListenableDoor().addDoorListener(new DoorListener() {
			public void doorOpened(Door sender) { events.incrementAndGet(); }
			public void doorClosed(Door sender) { events.incrementAndGet(); }
		});
		lift.getListenableMotor().addMotorListener((sender, status) -> events.incrementAndGet());
		lift.getListenableTimer().addTimerListener(sender -> events.incrementAndGet());
		FloorSensorListener sensorEvents = new FloorSensorListener() {
			public void cabinAtFloor(FloorSensor sender, Integer floor) { events.incrementAndGet(); }
			public void cabinLeftFloor(FloorSensor sender, Integer floor) { events.incrementAndGet(); }
		};
		for (int i = 0; i < 3; i++) {
			lift.getListenableCabinButton(i).addButtonListener((sender, floor) -> events.incrementAndGet());
			lift.getListenableFloorButton(i).addButtonListener((sender, floor) -> events.incrementAndGet());
			lift.getListenableFloorSensor(i).addFloorSensorListener(sensorEvents);
		}

		// While the lift is not bugged, even 100 calls to bug must reach no listener.
		for (int i = 0; i < 100; i++)
			lift.bug();
		assertEquals(0, events.get());

		lift.setTypicalBugFrequency(5);
		// Once bugging is on with a typical frequency of 5, canBug turns true and some device
		// event must reach a listener within Await's 10 s.
		lift.setBugged(true);
		assertTrue(lift.canBug());
		assertTrue(Await.until(() -> events.get() > 0));
		lift.setBugged(false);
		assertFalse(lift.canBug());
		// a bug running when it is switched off may go on for up to 5 s; then all is quiet
		assertTrue(Await.until(() -> {
			// Counts the events over a 300 ms window; Await retries windows until one passes with
			// no event, or gives up after 10 s.
			int before = events.get();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			return before == events.get();
		}));
		// A further quiet 300 ms confirms that bugs stay off and a quiet window was not mere
		// chance.
		int quiet = events.get();
		Thread.sleep(300);
		assertEquals(quiet, events.get());
	}
}
