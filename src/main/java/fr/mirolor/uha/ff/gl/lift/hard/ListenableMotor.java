package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A motor that tells its listeners each status it enters.
 */
public interface ListenableMotor extends Motor {

	public void addMotorListener(MotorListener l);

	public void removeMotorListener(MotorListener l);
}
