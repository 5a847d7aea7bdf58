package fr.mirolor.uha.ff.gl.lift.hard.defaultImpl;

import fr.mirolor.uha.ff.gl.lift.hard.ListenableTimer;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableTimer;
import fr.mirolor.uha.ff.gl.lift.hard.TimerListener;
import fr.mirolor.uha.ff.gl.lift.hard.utils.AnimableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ListenableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ValueListener;
import fr.mirolor.uha.ff.gl.lift.hard.utils.bugs.BugGenMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * This {@link ListenableTimer} is an implementation that relies on an
 * {@link AnimableValue} going down to zero to simulate timer behavior.
 * 
 */
public class DefaultTimer implements ListenableTimer, QueryableTimer {

	/**
	 * The timer status, an animable value that goes to zero into
	 * {@link #countdown(int)} time.
	 * 
	 * 1 for starting counting, 0 for stopped counting.
	 */
	protected final AnimableValue<Byte> status;

	/**
	 * Links between {@link TimerListener} and its transposition in value
	 * listener world.
	 * 
	 */
	protected final Map<TimerListener, ValueListener<Byte>> timerListeners = new HashMap<>();

	/**
	 * Creates a new default timer.
	 * 
	 */
	public DefaultTimer() {
		super();
		status = new AnimableValue<Byte>((byte) 0);
	}

	public void cancel() {
		status.cancelAnimation();
	}

	public void countdown(int ms) {
		// A running countdown is cancelled first so it cannot drive the value while the new one
		// starts. The value then restarts at 1 and runs to 0 over ms milliseconds.
		status.cancelAnimation();
		status.setValue((byte) 1);
		status.goTo((byte) 0, ms, 0);
	}

	public boolean counting() {
		if (status.getValue() == 1)
			return true;
		return false;
	}

	@Override
	public void addTimerListener(final TimerListener l) {
		ValueListener<Byte> vl = new ValueListener<Byte>() {

			@Override
			public void valueChanged(ListenableValue<Byte> value, Byte oldValue,
					Byte newValue) {
				// A timeout is reported only on reaching 0. Setting the value to 1 in countdown()
				// stays silent.
				if (oldValue != newValue && newValue == 0)
					l.timeout(DefaultTimer.this);
			}
		};
		timerListeners.put(l, vl);
		status.addValueListener(vl);
	}

	public void removeTimerListener(TimerListener l) {
		ValueListener<Byte> vl = timerListeners.get(l);
		if (vl != null) {
			status.removeValueListener(vl);
			timerListeners.remove(l);
		}
	}

	/**
	 * Signals a timeout even if time is not up.
	 * 
	 */
	@BugGenMethod
	public void stupidTimeout() {
		// Calls listeners directly without touching status, so counting() may still be true. A
		// listener that removes itself during the loop makes the HashMap iterator throw
		// ConcurrentModificationException.
		for (TimerListener l : timerListeners.keySet())
			l.timeout(this);
	}

	/**
	 * Make a crazy elevator: timeouts events are launched every 50ms
	 * for 5 seconds.
	 * 
	 */
	@BugGenMethod
	public void crazyTimeouts() {
		for (int i = 0; i < 100; i++) {
			stupidTimeout();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
