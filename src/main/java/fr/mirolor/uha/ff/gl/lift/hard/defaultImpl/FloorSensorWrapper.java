package fr.mirolor.uha.ff.gl.lift.hard.defaultImpl;

import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensorListener;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableFloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableFloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ListenableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ValueListener;
import fr.mirolor.uha.ff.gl.lift.hard.utils.bugs.BugGenMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a floor number and a listenable detection state to a FloorSensor. Detection starts false
 * and changes only through cabinEntered() and cabinLeft().
 */
public class FloorSensorWrapper implements ListenableFloorSensor, QueryableFloorSensor {

	/**
	 * This floor sensor’s floor number.
	 * 
	 */
	protected final int floor;
	
	protected final FloorSensor floorSensor;

	/**
	 * Whether this sensor detects a cabin or not.
	 * 
	 */
	protected ListenableValue<Boolean> isCabinDetected;

	/**
	 * Links between {@link FloorSensorListener} and its transposition in value
	 * listener world.
	 * 
	 */
	protected final Map<FloorSensorListener, ValueListener<Boolean>> floorSensorListeners = new HashMap<>();
	
	/**
	 * Creates a new floor sensor wrapper.
	 * 
	 * @param floorSensor
	 *            The sensor to wrap; its events are relayed if it is listenable.
	 * @param floor
	 *            The floor this sensor is at.
	 */
	public FloorSensorWrapper(FloorSensor floorSensor, int floor) {
		super();
		this.floorSensor = floorSensor;
		this.floor = floor;
		this.isCabinDetected = new ListenableValue<>(false);
		// If the wrapped sensor is listenable, its events are relayed into the detection state.
		// Otherwise, only the bug methods here change detection. The floorNumber argument is
		// ignored.
		if (this.floorSensor instanceof ListenableFloorSensor)
			((ListenableFloorSensor)this.floorSensor).addFloorSensorListener(new FloorSensorListener() {
				@Override
				public void cabinAtFloor(FloorSensor sender, Integer floorNumber) {
					FloorSensorWrapper.this.cabinEntered();
				}				
				@Override
				public void cabinLeftFloor(FloorSensor sender, Integer floorNumber) {
					FloorSensorWrapper.this.cabinLeft();
				}
			});
	}

	
	@Override
	public void addFloorSensorListener(final FloorSensorListener l) {
		ValueListener<Boolean> vl = new ValueListener<Boolean>() {
			@Override
			public void valueChanged(ListenableValue<Boolean> value,
					Boolean oldValue, Boolean newValue) {
				// Listeners receive this wrapper's getFloor(), not the number the wrapped sensor
				// sent.
				if (newValue)
					l.cabinAtFloor(FloorSensorWrapper.this, getFloor());
				else
					l.cabinLeftFloor(FloorSensorWrapper.this, getFloor());
			}
		};
		floorSensorListeners.put(l, vl);
		this.isCabinDetected.addValueListener(vl);
	}

	public void removeFloorSensorListener(FloorSensorListener l) {
		ValueListener<Boolean> vl = floorSensorListeners.get(l);
		if (vl != null) {
			this.isCabinDetected.removeValueListener(vl);
			floorSensorListeners.remove(l);
		}
	}

	@Override
	public int getFloor() {
		return floor;
	}
	
	public boolean isCabinAtFloor() {
		return isCabinDetected.getValue();
	}
	
	protected void cabinEntered() {
		this.isCabinDetected.setValue(true);
	}
	
	protected void cabinLeft() {
		this.isCabinDetected.setValue(false);
	}
	

	/**
	 * Signals that a cabin enters at some floor even whereas it isn’t expected.
	 * 
	 */
	@BugGenMethod
	public void stupidAtFloorEvent() {
		// Unlike the door's stupid events, this goes through the detection state, so
		// isCabinAtFloor() agrees with the false event.
		cabinEntered();
	}

	/**
	 * Make this sensor crazy and fires at floor events several times at
	 * intervals of 50 ms.
	 * 
	 */
	@BugGenMethod
	public void crazyAtFloorEvents() {
		// 100 events 50 ms apart take about 5 s. An interrupt ends them, and is kept for the caller.
		for (int i = 0; i < 100; i++) {
			stupidAtFloorEvent();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Signals that a cabin has left stop at some floor even whereas it isn’t
	 * expected.
	 * 
	 */
	@BugGenMethod
	public void stupidLeftFloorEvent() {
		cabinLeft();
	}

	/**
	 * Make this sensor crazy and fires leaving floor events several times at
	 * intervals of 50 ms.
	 * 
	 */
	@BugGenMethod
	public void crazyLeftFloorEvents() {
		for (int i = 0; i < 100; i++) {
			stupidLeftFloorEvent();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

}
