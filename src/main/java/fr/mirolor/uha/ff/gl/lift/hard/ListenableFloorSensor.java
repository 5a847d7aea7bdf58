package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A floor sensor that tells its listeners when the cabin reaches or leaves its floor.
 */
public interface ListenableFloorSensor extends FloorSensor {

	public void addFloorSensorListener(FloorSensorListener l);

	public void removeFloorSensorListener(FloorSensorListener l);
}
