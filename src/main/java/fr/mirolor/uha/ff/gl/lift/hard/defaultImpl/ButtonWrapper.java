package fr.mirolor.uha.ff.gl.lift.hard.defaultImpl;

import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.ButtonListener;
import fr.mirolor.uha.ff.gl.lift.hard.ListenableButton;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableButton;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ListenableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ValueListener;
import fr.mirolor.uha.ff.gl.lift.hard.utils.bugs.BugGenMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives a plain Button a floor number and a listenable status. The status starts Quiet and is
 * changed by press(), requestACK() and requestServiced().
 */
public class ButtonWrapper implements ListenableButton, QueryableButton {

	/**
	 * The button's status, and its listenable value.
	 * 
	 */
	public enum ButtonStatus {
		Quiet, Pressed, Acknowledged
	}

	/**
	 * The wrapped button.
	 * 
	 */
	protected final Button button;
	

	/**
	 * This button's floor number.
	 * 
	 */
	protected final int floor;
	

	/**
	 * This button’s listenable status. That way {@link ListenableButton}
	 * implemented.
	 * 
	 */
	protected final ListenableValue<ButtonStatus> status;

	/**
	 * Links between {@link ButtonListener} and its transposition in value
	 * listener world.
	 * 
	 */
	protected final Map<ButtonListener, ValueListener<ButtonStatus>> buttonListeners = new HashMap<>();

	/**
	 * Creates a new listenable button at given floor, around given button.
	 * 
	 * @param button
	 *            The button this listenable one is wrapping. It could be
	 *            listenable.
	 * @param floor
	 *            The floor this button is at.
	 */
	public ButtonWrapper(Button button, int floor) {
		super();
		this.button = button;
		this.floor = floor;
		this.status = new ListenableValue<>(ButtonStatus.Quiet);
	}

	@Override
	public void addButtonListener(final ButtonListener l) {
		ValueListener<ButtonStatus> vl = new ValueListener<ButtonStatus>() {

			@Override
			public void valueChanged(ListenableValue<ButtonStatus> value,
					ButtonStatus oldValue, ButtonStatus newValue) {
				// Only a change to Pressed reaches ButtonListeners. Changes to Acknowledged or
				// Quiet are not reported.
				if (newValue.equals(ButtonStatus.Pressed))
					l.request(ButtonWrapper.this, getFloor());
			}
		};

		// Adding the same listener twice replaces its map entry but leaves the first value
		// listener registered. removeButtonListener then detaches only the second.
		buttonListeners.put(l, vl);
		this.status.addValueListener(vl);
	}

	@Override
	public void removeButtonListener(ButtonListener l) {
		ValueListener<ButtonStatus> vl = buttonListeners.get(l);
		if (vl != null) {
			this.status.removeValueListener(vl);
			buttonListeners.remove(l);
		}
	}
	
	public boolean isAcknowledged() {
		return status.getValue().equals(ButtonStatus.Acknowledged);
	}

	@Override
	public int getFloor() {
		return floor;
	}

	public void press() {
		this.status.setValue(ButtonStatus.Pressed);
	}
	

	@Override
	public void requestACK() {
		// The wrapped button is told first. If it throws, the status stays unchanged.
		button.requestACK();
		this.status.setValue(ButtonStatus.Acknowledged);
	}

	@Override
	public void requestServiced() {
		button.requestServiced();
		this.status.setValue(ButtonStatus.Quiet);
	}
	
	@BugGenMethod
	public void stupidPressEvent() {
		press();
	}

	@BugGenMethod
	public void crazyPressEvents() {
		// 100 presses 50 ms apart take about 5 s. An interrupt ends them, and is kept for the caller.
		for (int i = 0; i < 100; i++) {
			stupidPressEvent();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
