/*
 * Connects an elevator controller to elevator hardware through asynchronous wrappers. The
 * constructor wraps both sides and hands the controller the wrapped door, motor, timer, buttons
 * and sensors. It also registers listeners so that each hardware event is forwarded to the wrapped
 * controller. main builds a four-floor simulated lift shown in a Swing window and installs a demo
 * controller. It then scripts door commands and an upward move, and switches the simulation into
 * buggy mode for 50 seconds.
 */
package fr.jalledex.mirolor.ff.gl.lift.async;

import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.ButtonListener;
import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.DoorListener;
import fr.mirolor.uha.ff.gl.lift.hard.ElevatorController;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableButton;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableFloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableTimer;
import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.MotorListener;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableMotor;
import fr.mirolor.uha.ff.gl.lift.hard.Timer;
import fr.mirolor.uha.ff.gl.lift.hard.TimerListener;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.CompositeElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.DefaultTimer;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.SVGLiftGenerator;
import fr.mirolor.uha.ff.gl.lift.hard.svg.swing.JLiftFrame;
import fr.jalledex.mirolor.ff.gl.async.AsynchronousSystem;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

public class ElevatorBroker {
	public static void main(String[] args) {
		SVGLiftGenerator hard = new SVGLiftGenerator(4);
		JLiftFrame frame = new JLiftFrame(hard);
		// Demo controller that keeps each per-floor device in a list indexed by floor number,
		// filled by the broker constructor.
		ElevatorController controller = new ElevatorController() {
			private Door door;
			private Motor motor;
			private List<Button> cabinButtons = new Vector<Button>();
			private List<Button> floorButtons = new Vector<Button>();
			private List<FloorSensor> floorSensors = new Vector<FloorSensor>();
			private ListenableTimer timer = new DefaultTimer();
			// Set by motorStatusChanged and read by cabinAtFloor to tell whether the cabin reached
			// floor 2 while moving up.
			protected boolean goingUp = false;

			public Door getDoor() {
				return door;
			}

			public void setDoor(Door door) {
				this.door = door;
			}

			// doorClosed reopens and doorOpened closes, so once the door moves it keeps cycling
			// for as long as events arrive.
			public void doorClosed(Door sender) {
				System.out.println("Door closed !");
				assert (sender == getDoor());
				System.out.print("Sending message \"openDoors()\"...");
				sender.openDoors();
				System.out.println("Done.");

			}

			public void doorOpened(Door sender) {
				System.out.println("Door opened !");
				assert (sender == getDoor());
				System.out.print("Sending message \"closeDoors()\"...");
				sender.closeDoors();
				System.out.println("Done.");
			}

			public Motor getMotor() {
				return motor;
			}

			public void setMotor(Motor motor) {
				this.motor = motor;
			}

			public Button getCabinButton(int floor) {
				return cabinButtons.get(floor);
			}

			public Button getFloorButton(int floor) {
				return floorButtons.get(floor);
			}

			// List.add(index, e) inserts rather than replaces, so these setters must be called
			// once per floor in increasing order from 0, as the broker's loop does.
			public void setCabinButton(int floor, Button button) {
				cabinButtons.add(floor, button);

			}

			public void setFloorButton(int floor, Button button) {
				floorButtons.add(floor, button);
			}

			public FloorSensor getFloorSensor(int floor) {
				return floorSensors.get(floor);
			}

			public void setFloorSensor(int floor, FloorSensor sensor) {
				floorSensors.add(floor, sensor);

			}

			public Timer getTimer() {
				return timer;
			}

			// The field is a ListenableTimer, so any other Timer is rejected instead of being
			// stored.
			public void setTimer(Timer t) {
				if (!(t instanceof ListenableTimer))
					throw new IllegalArgumentException("Not a listenable timer.");
				else
					timer = (ListenableTimer) t;
			}

			public void timeout(Timer sender) {
				assert (sender == getTimer());
				System.out.println("Timeout !");

			}

			public void motorStatusChanged(Motor sender, QueryableMotor.MotorStatus status) {
				assert (sender == getMotor());
				System.out.println("Motor entered status " + status);
				// Any status other than GoingUpward, stopping included, clears the flag.
				goingUp = (status.equals(QueryableMotor.MotorStatus.GoingUpward));

			}

			// Each arrival marks both buttons of that floor as serviced, whether or not they were
			// pressed.
			public void cabinAtFloor(FloorSensor sender, Integer floorNumber) {
				assert (sender == getFloorSensor(floorNumber));
				System.out.println("Cabin at floor " + floorNumber);
				getCabinButton(floorNumber).requestServiced();
				getFloorButton(floorNumber).requestServiced();
				// Starting from main's goUp, the routing goes 1 goUp, 2 (going up) stop, pause,
				// goUp, then 3 goDown, 2 (going down) no command, 1 goUp. After the first trip the
				// cabin therefore oscillates between floors 1 and 3.
				if (floorNumber == 3) {
					System.out.print("Sending message \"goDown()\"...");
					getMotor().goDown();
					System.out.println("Done.");
				} else {
					if (floorNumber == 2) {
						if (goingUp) {
							System.out.print("Sending message \"stopMove()\"...");
							getMotor().stopMove();
							System.out.println("Done.");
							try {
								// Holds the stopped cabin for 500 ms before resuming upward,
								// blocking this handler meanwhile.
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							System.out.print("Sending message \"goUp()\"...");
							getMotor().goUp();
							System.out.println("Done.");
						}
					} else {
						System.out.print("Sending message \"goUp()\"...");
						getMotor().goUp();
						System.out.println("Done.");

					}
				}

			}

			public void cabinLeftFloor(FloorSensor sender, Integer floorNumber) {
				assert (sender == getFloorSensor(floorNumber));
				System.out.println("Cabin left floor " + floorNumber);

			}

			// A request is only acknowledged; nothing here moves the cabin toward the requested
			// floor.
			public void request(Button sender, Integer floor) {
				assert (sender == getFloorButton(floor) || sender == getCabinButton(floor));
				System.out.println("Floor " + floor + " requested !");
				sender.requestACK();
			}

		};
		final ElevatorBroker runner = new ElevatorBroker(controller, hard);


		// Closing the window stops and disposes the broker's devices before disposing the frame
		// itself.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				runner.stop();
				frame.dispose();
			}
		});
		// Both wrappers are started before the script below sends its first door command.
		runner.start();
		frame.centerOnScreen();
		frame.pack();
		frame.setVisible(true);
		System.out.print("Sending message \"openDoors()\"...");
		runner.getDoor().openDoors();
		System.out.println("Done.");

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		runner.getDoor().closeDoors();

		try {
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		runner.getDoor().closeDoors();

		System.out.print("Sending message \"goUp()\"...");
		runner.getMotor().goUp();
		System.out.println("Done.");

		try {
			Thread.sleep(1000);
			System.out.print("Declaring lift as buggy...");
			// The bug frequency is set before buggy mode is enabled, and the mode is turned off
			// again after 50 seconds.
			hard.setTypicalBugFrequency(10000);
			hard.setBugged(true);
			System.out.println("Done.");
			Thread.sleep(50000);
			System.out.print("Ending buggy behavior...");
			hard.setBugged(false);
			System.out.println("Done.");

		} catch (InterruptedException e2) {
			// an interruption simply ends the demo
		}

	}

	/**
	 * Wrappers around the given system and controller; every getter of this class reads through
	 * hard.
	 */
	protected final AsynchronousElevatorSystem hard;
	protected final AsynchronousElevatorController control;

	public ElevatorBroker(int floorNumber, ElevatorController control, Door door, Motor motor, Button[] cabinButtons, Button[] floorButtons,
			FloorSensor[] floorSensors, ListenableTimer timer) {
		// Bundles the separate devices into a CompositeElevatorSystem and delegates to the other
		// constructor.
		this(control, new CompositeElevatorSystem(floorNumber, door, motor, cabinButtons, floorButtons, floorSensors, timer));
	}

	public ElevatorBroker(ElevatorController control, ListenableElevatorSystem hard) {
		// Each anonymous subclass extends dispose so that the wrapped original is also disposed
		// when it implements Disposable.
		this.control = new AsynchronousElevatorController(control) {
			@Override
			public void dispose() {
				super.dispose();
				if (control instanceof Disposable)
					((Disposable) control).dispose();
			}
		};
		this.hard = new AsynchronousElevatorSystem(hard) {
			@Override
			public void dispose() {
				super.dispose();
				if (hard instanceof Disposable)
					((Disposable) hard).dispose();
			}
		};
		// The listeners pass the broker's wrapped device, not the event's sender, to the
		// controller. That wrapped device is the same object the controller was given here, so the
		// controller's sender == getDoor() style assertions hold.
		this.control.setDoor(this.hard.getDoor());
		this.hard.getListenableDoor().addDoorListener(new DoorListener() {

			public void doorClosed(Door sender) {
				ElevatorBroker.this.control.doorClosed(getDoor());
			}

			public void doorOpened(Door sender) {
				ElevatorBroker.this.control.doorOpened(getDoor());
			}
		});
		this.control.setMotor(this.hard.getListenableMotor());
		this.hard.getListenableMotor().addMotorListener(new MotorListener() {

			public void motorStatusChanged(Motor sender, QueryableMotor.MotorStatus status) {
				ElevatorBroker.this.control.motorStatusChanged(getMotor(), status);
			}
		});

		// Per-floor registration in floor order 0 to n-1, matching the insert-by-index setters of
		// the demo controller.
		for (int floor = 0; floor < this.hard.getFloorNumber(); floor++) {

			final ListenableButton b = this.hard.getListenableCabinButton(floor);
			this.control.setCabinButton(floor, b);
			b.addButtonListener(new ButtonListener() {
				public void request(Button sender, Integer floor) {
					// The raw sender is expected to be the system underneath the wrapper b. The
					// controller receives b itself, the object it stored for this floor.
					assert (b instanceof AsynchronousSystem && (((AsynchronousSystem) b).getSystem() == sender));
					ElevatorBroker.this.control.request(b, floor);
				}
			});

			final ListenableButton b1 = this.hard.getListenableFloorButton(floor);
			this.control.setFloorButton(floor, b1);
			b1.addButtonListener(new ButtonListener() {
				public void request(Button sender, Integer floor) {
					assert (b1 instanceof AsynchronousSystem && (((AsynchronousSystem) b1).getSystem() == sender));
					ElevatorBroker.this.control.request(b1, floor);
				}
			});

			final ListenableFloorSensor fs = this.hard.getListenableFloorSensor(floor);
			this.control.setFloorSensor(floor, fs);
			// The controller is registered directly as the sensor listener, without a forwarding
			// adapter, so it gets whatever sender the sensor reports.
			fs.addFloorSensorListener(this.control);

		}
		this.control.setTimer(this.hard.getTimer());
		this.hard.getListenableTimer().addTimerListener(new TimerListener() {
			public void timeout(Timer timer) {
				ElevatorBroker.this.control.timeout(getTimer());
			}
		});
	}

	/**
	 * Synchronized so a start and a stop issued from different threads cannot interleave.
	 */
	public synchronized void start() {
		hard.start();
		control.start();
	}

	/**
	 * The hardware side is stopped and disposed before the controller is stopped; the controller
	 * wrapper is not disposed here.
	 */
	public synchronized void stop() {
		hard.stop();
		hard.dispose();
		control.stop();
	}

	/**
	 * Returns the asynchronous wrapper, not the controller passed to the constructor.
	 */
	public ElevatorController getController() {
		return control;
	}

	public Door getDoor() {
		return hard.getDoor();

	}

	public Motor getMotor() {
		return hard.getMotor();

	}

	public Timer getTimer() {
		return hard.getTimer();

	}

	public Button getCabinButton(int floor) {
		return hard.getCabinButton(floor);
	}

	public Button getFloorButton(int floor) {
		return hard.getFloorButton(floor);
	}

	public FloorSensor getFloorSensor(int floor) {
		return hard.getFloorSensor(floor);
	}
}
