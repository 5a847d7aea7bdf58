package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A motor that can be asked for its status.
 */
public interface QueryableMotor extends Motor {

	/** What the motor is doing. */
	public enum MotorStatus {
		Stopped, GoingUpward, GoingDownward
	}

	public MotorStatus getStatus();
}
