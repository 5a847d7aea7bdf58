package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * Listens to the status changes of a {@link ListenableMotor}.
 */
public interface MotorListener {

	public void motorStatusChanged(Motor sender, QueryableMotor.MotorStatus status);
}
