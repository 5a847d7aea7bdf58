package fr.mirolor.uha.ff.gl.lift.hard;

/**
 * A sensor that detects the cabin at one floor.
 */
public interface FloorSensor {
}
