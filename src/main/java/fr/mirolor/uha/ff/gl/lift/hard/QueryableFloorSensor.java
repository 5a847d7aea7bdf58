package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A floor sensor that can be asked for its floor and whether the cabin is there.
 */
public interface QueryableFloorSensor extends FloorSensor {

	public int getFloor();

	public boolean isCabinAtFloor();
}
