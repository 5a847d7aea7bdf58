/*
 * Floor sensor for the SVG lift whose detection follows the generator's animated cabin position:
 * registering the generator attaches a listener that reports entry within 0.01 of this floor and
 * exit outside that band.
 */
package fr.mirolor.uha.ff.gl.lift.hard.svg.generator;

import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.FloorSensorWrapper;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ListenableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ValueListener;

class SVGFloorSensor
	extends FloorSensorWrapper {

	/**
	 * Back-reference to the lift.
	 */
	private SVGLiftGenerator liftGen = null;
	
	public SVGFloorSensor ( int floor ) {
		super( new FloorSensor() {}, floor);
		
		// Floor 0's sensor starts with the cabin detected, before any position change arrives.
		if ( floor == 0 )
			isCabinDetected.setValue(true);
	}

	public void setLiftGen(SVGLiftGenerator liftGen) {
		if ( this.liftGen != null )
			throw new IllegalStateException("SVGLiftGenerator already set!");
		if ( liftGen.getFloorSensor(floor) != this )
			throw new IllegalArgumentException("Illegal registration.");

		this.liftGen = liftGen;

		this.liftGen.cabinStatus.addValueListener(new ValueListener<Double> () {
			public void valueChanged(ListenableValue<Double> value,
					Double oldValue, Double newValue) {
				if ( !oldValue.equals(newValue) ) {
					double floor = getFloor();
					// For floor 3, a position of 3.005 counts as arrived and 3.02 as left; the
					// isCabinAtFloor checks report each transition only once.
					if ( floor - 0.01 < newValue && newValue < floor + 0.01 ) {
						if ( ! isCabinAtFloor() )
							cabinEntered();
					} else {
						if ( isCabinAtFloor() )
							cabinLeft();
					}
				}
			}});
	}

}
