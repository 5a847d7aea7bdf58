package fr.jalledex.mirolor.ff.gl.lift.async;

import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.ButtonListener;
import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.DoorListener;
import fr.mirolor.uha.ff.gl.lift.hard.ElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableButton;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableDoor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableFloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableMotor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableTimer;
import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.MotorListener;
import fr.mirolor.uha.ff.gl.lift.hard.Timer;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.CompositeElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.SVGLiftGenerator;
import fr.mirolor.uha.ff.gl.lift.hard.svg.swing.JLiftFrame;
import fr.jalledex.mirolor.ff.gl.async.AsynchronousSystem;
import fr.jalledex.mirolor.ff.gl.async.AsynchronousTask;
import fr.jalledex.mirolor.ff.gl.async.ObjectBuilder;

import java.util.Arrays;

/**
 * An asynchronous version of a composite elevator system.
 */
public class AsynchronousElevatorSystem implements ListenableElevatorSystem {

	/**
	 * Door, motor and buttons are wrapped so their commands become messages. Floor sensors and the
	 * timer are kept as given.
	 */
	protected final AsynchronousDoor door;
	protected final AsynchronousMotor motor;
	protected final AsynchronousButton[] cabinButtons, floorButtons;
	protected final ListenableFloorSensor[] floorSensors;
	protected final ListenableTimer timer;

	public static void main(String[] args) {

		// The builder holds the frame between build and unbuild. unbuild relies on build having
		// run first, since frame is null before that.
		AsynchronousTask<ElevatorSystem> task = new AsynchronousTask<ElevatorSystem>(
				new ObjectBuilder<ElevatorSystem>() {
			JLiftFrame frame;
					@Override
					public ElevatorSystem build() {
						
						frame = new JLiftFrame(new SVGLiftGenerator(3));
						frame.centerOnScreen();
						frame.setVisible(true);
						
						return frame.getLiftDocument();
					}
					
					@Override
					public void unbuild() {
						frame.dispose();
					}
		});
		
		task.start();
		
		System.out.println("SVG Elevator System loaded.");
		System.out.print("Sending message \"openDoors()\"...");
		
		try {
			// The message is looked up by name, hence the NoSuchMethodException handling.
			task.receiveMessage("openDoors");
			System.out.println("Done.");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		
		// Keeps the demo running for 4 seconds before the task is stopped.
		wait(4000);

		task.stop();
	}

	/**
	 * Sleeps for ms milliseconds. An interruption ends the wait early after printing the trace.
	 */
	public static void wait(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listener registration goes straight to the wrapped door. Only the door commands are sent as
	 * messages.
	 */
	protected class AsynchronousDoor extends AsynchronousSystem<ListenableDoor> implements ListenableDoor {

		public AsynchronousDoor(ListenableDoor s) {
			super(s);
		}

		@Override
		public void addDoorListener(DoorListener l) {
			getSystem().addDoorListener(l);
		}

		@Override
		public void removeDoorListener(DoorListener l) {
			getSystem().removeDoorListener(l);
		}

		/** Closes the doors. As it has no parameters, we can use safeReceiveMessage directly here */
		@Override
		public void closeDoors() {
			safeReceiveMessage("closeDoors");			
		}

		/** Opens the doors. As it has no parameters, we can use safeReceiveMessage directly here */
		@Override
		public void openDoors() {
			safeReceiveMessage("openDoors");
		}

	}

	protected class AsynchronousMotor extends AsynchronousSystem<ListenableMotor> implements ListenableMotor {

		public AsynchronousMotor(ListenableMotor s) {
			super(s);
		}

		@Override
		public void addMotorListener(MotorListener l) {
			getSystem().addMotorListener(l);
		}

		@Override
		public void removeMotorListener(MotorListener l) {
			getSystem().removeMotorListener(l);
		}
		
		/** Makes the elevator cabin go down. As it has no parameters, we can use safeReceiveMessage directly here */
		@Override
		public void goDown() {
			safeReceiveMessage("goDown");
		}

		/** Makes the elevator cabin go up. As it has no parameters, we can use safeReceiveMessage directly here */
		@Override
		public void goUp() {
			safeReceiveMessage("goUp");
		}

		/** Stops the elevator cabin. As it has no parameters, we can use safeReceiveMessage directly here */
		@Override
		public void stopMove() {
			safeReceiveMessage("stopMove");
		}
	}

	protected class AsynchronousButton extends AsynchronousSystem<ListenableButton> implements ListenableButton {

		public AsynchronousButton(ListenableButton b) {
			super(b);
		}

		@Override
		public void addButtonListener(ButtonListener l) {
			getSystem().addButtonListener(l);
		}

		@Override
		public void removeButtonListener(ButtonListener l) {
			getSystem().removeButtonListener(l);
		}
		
		/** Presses this button. As it has no parameters, we can use safeReceiveMessage directly here */
		public void press() {
			safeReceiveMessage("press");
		}

		/** Acknowledges the request of this button. As it has no parameters, we can use safeReceiveMessage directly here */
		@Override
		public void requestACK() {
			safeReceiveMessage("requestACK");
		}

		/** Signals that the request of this button was serviced. As it has no parameters, we can use safeReceiveMessage directly here */
		@Override
		public void requestServiced() {
			safeReceiveMessage("requestServiced");
		}

	}

	public AsynchronousElevatorSystem(ListenableElevatorSystem system) {
		// Passing true selects cabin buttons and false selects floor buttons, matching the
		// argument order of the other constructor.
		this(system.getListenableDoor(), system.getListenableMotor(),
				CompositeElevatorSystem.getListenableButtonsOf(system, true),
				CompositeElevatorSystem.getListenableButtonsOf(system, false),
				CompositeElevatorSystem.getListenableSensorsOf(system),
				system.getListenableTimer());
	}

	public AsynchronousElevatorSystem(
			ListenableDoor door,
			ListenableMotor motor,
			ListenableButton[] cabinButtons, ListenableButton[] floorButtons,
			ListenableFloorSensor[] floorSensors, ListenableTimer timer) {


		// Both button arrays must be non-null, hold no null element and have the same length. A
		// zero-length pair is not rejected here.
		if (cabinButtons == null || floorButtons == null
				|| cabinButtons.length != floorButtons.length
				|| Arrays.asList(cabinButtons).contains(null)
				|| Arrays.asList(floorButtons).contains(null)) {
			throw new IllegalArgumentException(
					"Cabin buttons and floor buttons must be of the same length and over 1.");
		} else if (floorSensors == null
				|| floorSensors.length != cabinButtons.length
				|| Arrays.asList(floorSensors).contains(null)) {
			throw new IllegalArgumentException(
					"Floor sensors and buttons must be of the same length.");

		} else {

			// Door and motor are not null-checked here; they are wrapped as given.
			this.door = new AsynchronousDoor(door);

			this.motor = new AsynchronousMotor(motor);

			this.cabinButtons = new AsynchronousButton[cabinButtons.length];
			for (int i = 0; i < this.cabinButtons.length; i++) {
				this.cabinButtons[i] = new AsynchronousButton(
						cabinButtons[i]);
			}

			this.floorButtons = new AsynchronousButton[floorButtons.length];
			for (int i = 0; i < this.floorButtons.length; i++) {
				this.floorButtons[i] = new AsynchronousButton(
						floorButtons[i]);
			}

			// The sensor array is stored as passed, not copied, so later changes by the caller
			// show through.
			this.floorSensors = floorSensors;
			
			assert this.cabinButtons.length == cabinButtons.length && !Arrays.asList(this.cabinButtons).contains(null);
			assert this.floorButtons.length == floorButtons.length && !Arrays.asList(this.floorButtons).contains(null);

			// The timer is checked only after the wrappers exist, so a null timer throws after
			// they are built but before any is started.
			if (timer == null) {
				throw new IllegalArgumentException("Timer not found.");
			} else {
				this.timer = timer;
			}

		}
	}

	@Override
	public Door getDoor() {
		return door;
	}

	public ListenableDoor getListenableDoor() {
		return door;
	}

	public Motor getMotor() {
		return motor;
	}

	public ListenableMotor getListenableMotor() {
		return motor;
	}

	/**
	 * Floor indexes run from 0 to getLastFloor(); any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public ListenableButton getListenableCabinButton(int floor) {
		return cabinButtons[floor];
	}

	public ListenableButton getListenableFloorButton(int floor) {
		return floorButtons[floor];
	}

	public Button getCabinButton(int floor) {
		return cabinButtons[floor];
	}

	public Button getFloorButton(int floor) {
		return floorButtons[floor];
	}

	public FloorSensor getFloorSensor(int floor) {
		return floorSensors[floor];
	}

	public ListenableFloorSensor getListenableFloorSensor(int floor) {
		return floorSensors[floor];
	}

	/**
	 * The floor count is the cabin button count. For example, 3 buttons give floors 0 to 2, so
	 * getLastFloor() returns 2.
	 */
	public int getFloorNumber() {
		return cabinButtons.length;
	}

	public int getLastFloor() {
		return getFloorNumber() - 1;
	}

	@Override
	public ListenableTimer getListenableTimer() {
		return timer;
	}

	public Timer getTimer() {
		return timer;
	}

	/**
	 * Starts this asynchronous system, simply starting its door, motor and buttons.
	 */
	public void start() {
		door.start();
		motor.start();
		for (AsynchronousButton b : cabinButtons)
			b.start();
		for (AsynchronousButton b : floorButtons)
			b.start();
	}

	/**
	 * Stops this asynchronous system, simply stopping its door, motor and buttons.
	 */
	public void stop() {
		// Stops the same wrappers that start() started; sensors and timer are left as they are.
		door.stop();
		motor.stop();
		for (AsynchronousButton b : cabinButtons)
			b.stop();
		for (AsynchronousButton b : floorButtons)
			b.stop();
	}

	/**
	 * Disposes of this asynchronous system, simply disposing its door, motor and buttons.
	 */
	public void dispose() {
		// Sensors and timer are not disposed here.
		door.dispose();
		motor.dispose();
		for (AsynchronousButton b : cabinButtons)
			b.dispose();
		for (AsynchronousButton b : floorButtons)
			b.dispose();
	}
}
