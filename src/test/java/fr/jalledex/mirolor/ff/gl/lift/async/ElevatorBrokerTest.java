/*
 * Runs a RecordingController against a lift through an ElevatorBroker: once against the SVG lift
 * shown in a window, and once against plain devices. Commands go to the devices through the
 * broker's getters, events come back to the controller, and the tests wait for them by name with
 * RecordingController.await. The second test also checks that the door call and the controller's
 * events run on threads that are neither the test's nor each other's. It then checks that stop
 * leaves the door, the motor, a floor button and the controller stopped, and that the controller
 * is disposed.
 */
package fr.jalledex.mirolor.ff.gl.lift.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.jalledex.mirolor.ff.gl.async.AsynchronousSystem;
import fr.mirolor.uha.ff.gl.lift.hard.Await;
import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableButton;
import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.DefaultTimer;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.DefaultLiftGeneratorParameters;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.SVGLiftGenerator;
import fr.mirolor.uha.ff.gl.lift.hard.svg.swing.JLiftFrame;

import org.junit.Test;

/**
 * A controller run against a lift through the broker.
 */
public class ElevatorBrokerTest {

	@Test
	public void drivesTheSvgLiftAndHearsItsSensorsAndButtons() throws Exception {
		// 60 animation steps a floor, so that no floor sensor is skipped
		SVGLiftGenerator hard = new SVGLiftGenerator(4, new DefaultLiftGeneratorParameters() {
			public int getFloorMoveInMs() { return 1000; }
			public int getAnimationFPS() { return 60; }
		});
		JLiftFrame frame = new JLiftFrame(hard);
		RecordingController controller = new RecordingController();
		// The broker must be started before any command is sent through its getters.
		ElevatorBroker broker = new ElevatorBroker(controller, hard);
		broker.start();
		try {
			frame.setVisible(true);
			broker.getMotor().goUp();
			// Await drops the events it passes over, so these three waits pass only if the events
			// arrive in this order. A plain "at 1" also proves that the sender was the sensor the
			// controller was handed for floor 1.
			controller.await("motor GoingUpward");
			controller.await("left 0");
			controller.await("at 1");

			((ListenableButton) broker.getCabinButton(2)).press();
			controller.await("request 2");
			// The controller acknowledges each request, and that acknowledgment crosses threads
			// back to the SVG button, so the test polls until the button is acknowledged and its
			// node is painted.
			assertTrue(Await.until(() -> hard.getQueryableCabinButton(2).isAcknowledged()
					&& "lightyellow".equals(hard.getCabinButtonNode(2).getAttribute("fill"))));
		} finally {
			// Stopping the broker in finally ends its threads even when an await fails.
			broker.stop();
			frame.dispose();
		}
	}

	@Test
	public void runsAControllerOverPlainDevicesOnThreadsOfTheirOwn() throws Exception {
		final Thread[] doorThread = new Thread[1];
		// The door keeps the thread its openDoors ran on, so the test can compare it with the
		// test's own thread and the controller's.
		Door door = new Door() {
			public void openDoors() { doorThread[0] = Thread.currentThread(); }
			public void closeDoors() {}
		};
		Motor motor = new Motor() {
			public void goUp() {}
			public void goDown() {}
			public void stopMove() {}
		};
		Button[] cabinButtons = new Button[2], floorButtons = new Button[2];
		FloorSensor[] sensors = new FloorSensor[2];
		for (int i = 0; i < 2; i++) {
			cabinButtons[i] = new Button() {
				public void requestACK() {}
				public void requestServiced() {}
			};
			// The same button objects serve as both cabin and floor buttons; the broker only needs
			// two arrays of the right length.
			floorButtons[i] = cabinButtons[i];
			sensors[i] = new FloorSensor() {};
		}
		RecordingController controller = new RecordingController();
		ElevatorBroker broker = new ElevatorBroker(2, controller, door, motor, cabinButtons,
				floorButtons, sensors, new DefaultTimer());
		broker.start();

		broker.getDoor().openDoors();
		controller.await("doorOpened");
		assertNotNull(doorThread[0]);
		assertFalse(doorThread[0] == Thread.currentThread());
		((ListenableButton) broker.getFloorButton(1)).press();
		controller.await("request 1");
		// A 10 ms countdown on the broker's timer must come back to the controller as a timeout
		// event.
		broker.getTimer().countdown(10);
		controller.await("timeout");
		// Every event the controller recorded, from the door, a button and the timer, arrived on
		// one single thread.
		assertEquals(1, controller.threads.size());
		assertFalse(controller.threads.contains(Thread.currentThread()));
		assertFalse(controller.threads.contains(doorThread[0]));

		broker.stop();
		// The casts show that the broker's getters return AsynchronousSystem objects, each with
		// its own stop state.
		assertTrue(((AsynchronousSystem<?>) broker.getDoor()).isStopped());
		assertTrue(((AsynchronousSystem<?>) broker.getMotor()).isStopped());
		assertTrue(((AsynchronousSystem<?>) broker.getFloorButton(1)).isStopped());
		assertTrue(((AsynchronousSystem<?>) broker.getController()).isStopped());
		controller.await("dispose");
	}
}
