package fr.mirolor.uha.ff.gl.lift.hard.defaultImpl;

import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.ElevatorHelpers;
import fr.mirolor.uha.ff.gl.lift.hard.ElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableButton;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableDoor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableFloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableMotor;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableTimer;
import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableButton;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableDoor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableFloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableMotor;
import fr.mirolor.uha.ff.gl.lift.hard.Timer;
import fr.mirolor.uha.ff.gl.lift.hard.utils.bugs.BuggedElement;
import fr.mirolor.uha.ff.gl.lift.hard.utils.bugs.CompositeBugedElement;

/**
 * An implementation of {@link ElevatorSystem} that works with provided objects:
 * it only adds logic similar to M_2} into provided queryable, buggable,
 * listenable components that compose the system.
 * 
 */
public class CompositeElevatorSystem extends ElevatorHelpers implements
		QueryableElevatorSystem, ListenableElevatorSystem, BuggedElement {

	/**
	 * The list of buttons existing in an elevator system.
	 * 
	 * @param system
	 *            The system to read buttons from.
	 * @param cabin
	 *            <code>true</code>  if only cabin buttons are wanted, or <code>false</code> if only  floor buttons are wanted.
	 * @return the list of buttons.
	 */
	public static Button[] getButtonsOf(ElevatorSystem system, boolean cabin) {
		// The array length is the system's floor count, so index i holds the button of floor i.
		Button[] ret = new Button[system.getFloorNumber()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = cabin ? system.getCabinButton(i) : system
					.getFloorButton(i);
		return ret;
	}

	/**
	 * The list of floor sensors existing in an elevator system.
	 * 
	 * @param system
	 *            The system to read sensors from.
	 * @return the list of sensors.
	 */
	public static FloorSensor[] getSensorsOf(ElevatorSystem system) {
		FloorSensor[] ret = new FloorSensor[system.getFloorNumber()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = system.getFloorSensor(i);
		return ret;
	}

	/**
	 * The list of buttons existing in an elevator system.
	 * 
	 * @param system
	 *            The system to read buttons from.
	 * @param cabin
	 *            <code>true</code> if only cabin buttons are wanted, or <code>false</code> if only  floor buttons are wanted.
	 * @return the list of buttons.
	 */
	public static ListenableButton[] getListenableButtonsOf(
			ListenableElevatorSystem system, boolean cabin) {
		ListenableButton[] ret = new ListenableButton[system.getFloorNumber()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = cabin ? system.getListenableCabinButton(i) : system
					.getListenableFloorButton(i);
		return ret;
	}

	/**
	 * The list of floor sensors existing in an elevator system.
	 * 
	 * @param system
	 *            The system to read sensors from.
	 * @return the list of sensors.
	 */
	public static ListenableFloorSensor[] getListenableSensorsOf(
			ListenableElevatorSystem system) {
		ListenableFloorSensor[] ret = new ListenableFloorSensor[system
				.getFloorNumber()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = system.getListenableFloorSensor(i);
		return ret;
	}

	/**
	 * The number of floors this system dispatch.
	 * 
	 */
	protected final int floorNumber;

	/**
	 * The door existing into the cabin of this composite system.
	 * 
	 */
	protected final Door door;

	/**
	 * The motor mechanisms of this system. It is always both listenable and
	 * queryable, being wrapped when needed.
	 * 
	 */
	protected final Motor motor;

	/**
	 * The buttons existing in elevator’s cabin.
	 * 
	 */
	protected final Button[] cabinButtons;

	/**
	 * The buttons existing in floors.
	 * 
	 */
	protected final Button[] floorButtons;

	/**
	 * The sensors allowing to know if cabin is somewhere b/w two floors, if
	 * somewhere or not.
	 * 
	 */
	protected final FloorSensor[] floorSensors;

	/**
	 * The timer that allows time events requests for doors closing and for
	 * stops durations.
	 * 
	 */
	protected final ListenableTimer timer;
	
	
	/**
	 * Buggy elements.
	 * 
	 */
	protected final CompositeBugedElement bugManager = new CompositeBugedElement(); 

	/**
	 * Creates a new system that has same behavior than composed elements and
	 * its.
	 * 
	 * This is correct to say that, if sub elements fulfill their own
	 * specification, this system should also fulfill its specification. In this
	 * case sub-elements can be other system, as composite design pattern says.
	 * 
	 * @param elevatorSystem
	 *            The elevator system to reuse.
	 */
	public CompositeElevatorSystem(QueryableElevatorSystem elevatorSystem) {
		// The given system's components are reused as they are. Those already listenable and
		// queryable are not wrapped again.
		this(elevatorSystem.getFloorNumber(), elevatorSystem.getDoor(),
				elevatorSystem.getMotor(), getButtonsOf(elevatorSystem, true),
				getButtonsOf(elevatorSystem, false),
				getSensorsOf(elevatorSystem), elevatorSystem.getTimer());
	}

	/**
	 * Creates a new composite elevator system.
	 * 
	 * @param floorNumber
	 *            The number of floor this system can handle.
	 * @param door
	 *            The cabin door.
	 * @param motor
	 *            The motor mechanism that brings cabin up and down.
	 * @param cabinButtons
	 *            The array of buttons into cabin, one per floor, ordered by
	 *            floor number.
	 * @param floorButtons
	 *            The array of buttons that request for a cabin, one per floor,
	 *            ordered by floor number.
	 * @param floorSensors
	 *            The array of sensors allowing the controller to know the whereabouts of
	 *            the cabin, one per floor, ordered by floor number.
	 * @param timer
	 *            A timer that allows the controller to identify stops expiration and door
	 *            closing.
	 */
	public CompositeElevatorSystem(int floorNumber, Door door, Motor motor,
			Button[] cabinButtons, Button[] floorButtons,
			FloorSensor[] floorSensors, Timer timer) {
		
		// Some checks
		checkFloorNumber(floorNumber);
		// The button loop below reads floorButtons using the length of cabinButtons. Both lists
		// therefore need exactly floorNumber entries, ordered by floor.
		checkFloorElementList(cabinButtons, floorNumber);
		checkFloorElementList(floorButtons, floorNumber);
		checkFloorElementList(floorSensors, floorNumber);

		// Setting the variables
		this.floorNumber = floorNumber;

		//
		// Setting up devices. If devices are not of right type, objects are
		// wrapped by a default implementation.
		//
		
		//
		// Door
		//
		if (door instanceof ListenableDoor && door instanceof QueryableDoor)
			this.door = door;
		else 
			this.door = new DoorWrapper(door);
		//
		// Motor
		//
		if (motor instanceof ListenableMotor && motor instanceof QueryableMotor)
			this.motor = motor;
		else
			this.motor = new MotorWrapper(motor);

		//
		// The buttons. They have to be clone into the variable, since ours is
		// final and can be modified !
		//
		this.cabinButtons = cabinButtons.clone();
		// Cloning leaves the caller's arrays untouched when slots are replaced by wrappers, and
		// later edits to them cannot reach this system. The clone is shallow, so the button
		// objects themselves are shared.
		this.floorButtons = floorButtons.clone();
		// Wrapping buttons. It's finally not so easy.
		for (int i = 0; i < this.cabinButtons.length; i++) {
			Button cb = this.cabinButtons[i];
			Button fb = this.floorButtons[i];
			// A button is kept as is only if it is both listenable and queryable. A button with
			// just one of the two facets is wrapped, and the wrapper takes its index as floor.
			if (!(cb instanceof ListenableButton)
					|| !(cb instanceof QueryableButton))
				this.cabinButtons[i] = new ButtonWrapper(cb, i);
			assert (this.cabinButtons[i] instanceof ListenableButton);
			assert (this.cabinButtons[i] instanceof QueryableButton);
			// With assertions enabled, this fails for a ready-made button placed in a slot other
			// than its own floor.
			assert (((QueryableButton) this.cabinButtons[i]).getFloor() == i);
			if (!(fb instanceof ListenableButton)
					|| !(fb instanceof QueryableButton))
				this.floorButtons[i] = new ButtonWrapper(fb, i);
			assert (this.floorButtons[i] instanceof ListenableButton);
			assert (this.floorButtons[i] instanceof QueryableButton);
			assert (((QueryableButton) this.floorButtons[i]).getFloor() == i);
		}

		//
		// The whereabout sensors. Just the same as for buttons and motors.
		//
		this.floorSensors = floorSensors.clone();
		for (int i = 0; i < this.floorSensors.length; i++) {
			// As for buttons, a sensor is kept as is only if it is both listenable and queryable.
			if (!(this.floorSensors[i] instanceof ListenableFloorSensor)
					|| !(this.floorSensors[i] instanceof QueryableFloorSensor))
				this.floorSensors[i] = new FloorSensorWrapper(
						this.floorSensors[i], i);
			assert (this.floorSensors[i] instanceof QueryableFloorSensor);
			assert (((QueryableFloorSensor) this.floorSensors[i]).getFloor() == i);
		}
		
		//
		// Registering all buggy elements
		//
		bugManager.addBuggyElement(this);
		bugManager.addBuggyElement(this.door);
		bugManager.addBuggyElement(this.motor);
		for (Button b : this.cabinButtons) bugManager.addBuggyElement(b);
		for (Button b : this.floorButtons) bugManager.addBuggyElement(b);
		for (FloorSensor fs : this.floorSensors) bugManager.addBuggyElement(fs);
		
		
		//
		// Now, the timer, that has to be listenable.
		//
		if (!(timer instanceof ListenableTimer))
			throw new IllegalArgumentException(
					"No timer found or not a listenable timer.");
		this.timer = (ListenableTimer) timer;
		bugManager.addBuggyElement(this.timer);

		//
		// We have some invariants that will not change during system’s
		// evolution. We put them here.
		//
		assert (getFloorNumber() - 1 == getLastFloor());
		// The copies are distinct arrays with the same length as the arguments.
		assert (this.cabinButtons != cabinButtons && this.cabinButtons.length == cabinButtons.length);
		assert (this.floorButtons != floorButtons && this.floorButtons.length == floorButtons.length);
		assert (this.cabinButtons.length == this.floorButtons.length);
		assert (this.cabinButtons.length == this.floorNumber);
	}

	/**
	 * Yields the last floor identifier on which this elevator can serve.
	 * 
	 * @return the last floor.
	 */
	public int getLastFloor() {
		// Floors are numbered from 0, so 5 floors give a last floor of 4.
		return floorNumber - 1;
	}

	@Override
	public int getFloorNumber() {
		return floorNumber;
	}

	@Override
	public ListenableDoor getListenableDoor() {
		// The constructor guarantees the door is both listenable and queryable, so these casts
		// always hold.
		return (ListenableDoor) door;
	}

	public QueryableDoor getQueryableDoor() {
		return (QueryableDoor) door;
	}

	@Override
	public Door getDoor() {
		return door;
	}

	@Override
	public ListenableMotor getListenableMotor() {
		return (ListenableMotor) motor;
	}

	@Override
	public Motor getMotor() {
		return motor;
	}

	public QueryableMotor getQueryableMotor() {
		return (QueryableMotor) motor;
	}

	@Override
	public void bug() {
		bugManager.bug();
	}

	@Override
	public boolean canBug() {
		return bugManager.canBug();
	}

	@Override
	public void setBugged(boolean bugged) {
		bugManager.setBugged(bugged);
	}

	@Override
	public void setTypicalBugFrequency(long ms) {
		bugManager.setTypicalBugFrequency(ms);
	}

	public QueryableButton getQueryableCabinButton(int floor) {
		// The cast holds for every slot, because the constructor wrapped any button lacking a
		// facet.
		return (QueryableButton) getCabinButton(floor);
	}

	public QueryableButton getQueryableFloorButton(int floor) {
		return (QueryableButton) getFloorButton(floor);
	}

	@Override
	public Button getCabinButton(int floor) {
		checkFloor(floor);
		return cabinButtons[floor];
	}

	@Override
	public Button getFloorButton(int floor) {
		checkFloor(floor);
		return floorButtons[floor];
	}

	@Override
	public ListenableButton getListenableCabinButton(int floor) {
		return (ListenableButton) getCabinButton(floor);
	}

	@Override
	public ListenableButton getListenableFloorButton(int floor) {
		return (ListenableButton) getFloorButton(floor);
	}

	@Override
	public FloorSensor getFloorSensor(int floor) {
		// There is no floor check here, so an out-of-range floor throws
		// ArrayIndexOutOfBoundsException.
		return floorSensors[floor];
	}

	@Override
	public ListenableFloorSensor getListenableFloorSensor(int floor) {
		return (ListenableFloorSensor) floorSensors[floor];
	}

	public QueryableFloorSensor getQueryableFloorSensor(int floor) {
		return (QueryableFloorSensor) floorSensors[floor];
	}

	@Override
	public Timer getTimer() {
		// Returns the same object as getListenableTimer.
		return getListenableTimer();
	}

	@Override
	public ListenableTimer getListenableTimer() {
		return timer;
	}

}
