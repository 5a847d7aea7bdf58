package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * Listens to a {@link ListenableFloorSensor}. Floors are Integers so that the calls can be sent as
 * messages.
 */
public interface FloorSensorListener {

	public void cabinAtFloor(FloorSensor sender, Integer floor);

	public void cabinLeftFloor(FloorSensor sender, Integer floor);
}
