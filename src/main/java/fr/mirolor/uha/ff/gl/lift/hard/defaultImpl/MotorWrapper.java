package fr.mirolor.uha.ff.gl.lift.hard.defaultImpl;

import fr.mirolor.uha.ff.gl.lift.hard.ListenableMotor;
import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.MotorListener;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableMotor;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ListenableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ValueListener;
import fr.mirolor.uha.ff.gl.lift.hard.utils.bugs.BugGenMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple {@link ListenableMotor} adaptator over the given {@link Motor} object (that is not listenable).
 */
public class MotorWrapper implements ListenableMotor , QueryableMotor {

	/** Object adapted by the wrapper, that does not raise events */
	protected final Motor motor;

	/** Current status of the motor; only the happening of the requested event can change it */
	protected final ListenableValue<MotorStatus> status;

	/** Table of listeners upon above status. */
	protected final Map<MotorListener, ValueListener<MotorStatus>> motorListeners = new HashMap<> ();

	/**
	 * Status starts as Stopped without querying the wrapped motor. Listeners added later hear only
	 * about changes made after they were added.
	 */
	public MotorWrapper ( Motor motor ) {
		this.motor = motor;
		
		this.status = new ListenableValue<>( MotorStatus.Stopped );
	}
	
	/** Getter for the motor object.  Normally only the wrapper should have access to it. */
	protected Motor getMotor () {
		return motor;
	}

	// ----------------------------------------------------------------------
	// ListenableMotor implementation
	// ----------------------------------------------------------------------

	public void addMotorListener ( final MotorListener l ) {
		// Each MotorListener gets its own ValueListener adapter. The adapter is kept in the map so
		// removeMotorListener can find it and detach it from status.
		final ValueListener<MotorStatus> vl = new ValueListener<MotorStatus> () {
			@Override
			public void valueChanged(ListenableValue<MotorStatus> value,
					MotorStatus oldValue, MotorStatus newValue) {
				// Listeners receive this wrapper as the source, not the wrapped motor. The
				// previous status is not passed on.
				l.motorStatusChanged( MotorWrapper.this , newValue );
			}
		};
		motorListeners.put( l , vl );
		status.addValueListener(vl);
	}

	
	public void removeMotorListener ( MotorListener l ) {
		// A listener that was never added, or was already removed, is ignored.
		ValueListener<MotorStatus> vl = motorListeners.get(l);
		if ( vl != null ) {
			status.removeValueListener(vl);
			motorListeners.remove(l);
		}
	}

	// ----------------------------------------------------------------------
	// Motor implementation
	// ----------------------------------------------------------------------

	public void goDown () {
		// The hardware command runs before status changes. Listeners are told only after the motor
		// call returns, and if it throws, status stays as it was.
		getMotor().goDown();
		status.setValue( MotorStatus.GoingDownward );
	}

	public void goUp () {
		getMotor().goUp();
		status.setValue( MotorStatus.GoingUpward );
	}

	public void stopMove () {
		getMotor().stopMove();
		status.setValue(MotorStatus.Stopped);
	}

	@Override
	public MotorStatus getStatus() {
		return status.getValue();
	}

	// ----------------------------------------------------------------------
	// BugGen section
	// ----------------------------------------------------------------------

	// Une commande d'arrêt stoppe le moteur
	@BugGenMethod
	public void stupidStopEvent () {
		stopMove();
	}

	// Des commandes d'arrêt stoppent le moteur plusieurs fois
	@BugGenMethod
	public void crazyStopEvents () {
		// Issues 100 stops 50 ms apart, which blocks the caller for about 5 seconds. An interrupt
		// ends them, and is kept for the caller.
		for ( int i=0 ; i<100 ; i++ ) {
			stupidStopEvent();
			try { Thread.sleep(50); } catch ( InterruptedException ie ) { Thread.currentThread().interrupt(); return; }
		}
	}
}
