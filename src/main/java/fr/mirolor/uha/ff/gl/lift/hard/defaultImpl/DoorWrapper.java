package fr.mirolor.uha.ff.gl.lift.hard.defaultImpl;

import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.DoorListener;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableDoor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableDoor;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ListenableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ValueListener;
import fr.mirolor.uha.ff.gl.lift.hard.utils.bugs.BugGenMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * This implementation of listenable door may not be suitable in any case, as
 * the case of {@link Door}. It only offers listenable faceted interface to
 * existing door mechanism. As some time, this is inevitable : wrapping of
 * existing objects.
 * 
 */
public class DoorWrapper implements ListenableDoor, QueryableDoor {

	/**
	 * The linked door.
	 * 
	 */
	protected final Door door;

	/**
	 * A listenable status of this door.
	 * 
	 */
	protected final ListenableValue<Boolean> status;

	/**
	 * Links between {@link DoorListener} and its transposition in value
	 * listener world.
	 * 
	 */
	protected final Map<DoorListener, ValueListener<Boolean>> doorListeners = new HashMap<>();

	/**
	 * Creates a new DoorWrapper.
	 * 
	 * @param door
	 *            The door to wrap.
	 */
	public DoorWrapper(Door door) {
		super();
		this.door = door;
		// Starts as closed whatever the real door's state is. It follows only calls made through
		// this wrapper.
		this.status = new ListenableValue<Boolean>(false);
	}

	/**
	 * The door this listenable one is wrapping.
	 * 
	 * @return the actual door.
	 */
	protected Door getDoor() {
		return door;
	}
	
	/**
	 * The actual status.
	 * 
	 * @return the door’s opening status.
	 */
	protected boolean getStatus() {
		return this.status.getValue();
	}
	
	/**
	 * Changing the actual status.
	 * 
	 * @param opened
	 *           the status to set. <code>true</code> if 
	 *           opened, <code>false</code> if closed.
	 */
	protected void setStatus(boolean opened) {
		this.status.setValue(opened);
	}

	@Override
	public void closeDoors() {
		// The wrapped door acts first. Listeners hear of the change only after it returns, and not
		// at all if it throws.
		getDoor().closeDoors();
		setStatus(false);
	}

	@Override
	public void openDoors() {
		getDoor().openDoors();
		setStatus(true);
	}

	public boolean isDoorOpen() {
		return getStatus();
	}

	@Override
	public void addDoorListener(final DoorListener l) {
		ValueListener<Boolean> vl = new ValueListener<Boolean>() {

			@Override
			public void valueChanged(ListenableValue<Boolean> value,
					Boolean oldValue, Boolean newValue) {
				// Every status notification is reported: true as doorOpened, false as doorClosed.
				if (newValue)
					l.doorOpened(DoorWrapper.this);
				else
					l.doorClosed(DoorWrapper.this);
			}
		};
		// Re-adding the same listener replaces the map entry but leaves the earlier value listener
		// registered.
		doorListeners.put(l, vl);
		this.status.addValueListener(vl);
	}

	@Override
	public void removeDoorListener(DoorListener l) {
		ValueListener<Boolean> vl = doorListeners.get(l);
		if (vl != null) {
			this.status.removeValueListener(vl);
			doorListeners.remove(l);
		}
	}

	/**
	 * This opening door event may be done whereas the door has been closed. In
	 * this case, the elevator will be somewhat lost, will understand state is
	 * not the one expected, an don’t know how to handle this. That’s why this
	 * failing method exists.
	 * 
	 */
	@BugGenMethod
	public void stupidOpenDoorEvent() {
		// Listeners are called directly, bypassing status, so isDoorOpen() keeps its old value and
		// disagrees with the event. A listener that removes itself during the loop makes the
		// iterator throw ConcurrentModificationException.
		for (DoorListener dl : doorListeners.keySet())
			dl.doorOpened(this);
	}

	/**
	 * This closing door event may be done whereas the door has been opened. In
	 * this case, the elevator will be somewhat lost, will understand state is
	 * not the one expected, an don’t know how to handle this. That’s why this
	 * failing method exists.
	 * 
	 */
	@BugGenMethod
	public void stupidCloseDoorEvent() {
		for (DoorListener dl : doorListeners.keySet())
			dl.doorClosed(this);
	}

	/**
	 * Make a crazy door: opening door events are launched every 50ms
	 * for 5 seconds.
	 * 
	 */
	@BugGenMethod
	public void crazyOpenDoorEvents() {
		// 100 events 50 ms apart take about 5 s. An interrupt ends them, and is kept for the caller.
		for (int i = 0; i < 100; i++) {
			stupidOpenDoorEvent();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Make a crazy door: closing door events are launched every 50ms
	 * for 5 seconds.
	 * 
	 */
	@BugGenMethod
	public void crazyCloseDoorEvents() {
		for (int i = 0; i < 100; i++) {
			stupidCloseDoorEvent();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

}
