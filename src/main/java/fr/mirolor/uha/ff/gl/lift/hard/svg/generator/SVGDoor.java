package fr.mirolor.uha.ff.gl.lift.hard.svg.generator;

import fr.mirolor.uha.ff.gl.lift.hard.Door;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.DoorWrapper;
import fr.mirolor.uha.ff.gl.lift.hard.utils.AnimableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.AnimationListener;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ListenableValue;
import fr.mirolor.uha.ff.gl.lift.hard.utils.bugs.BugGenMethod;

/**
 * Subclass of {@link DoorWrapper} that generates corresponding open/close requests
 * into the document, by changing the (x,width) values of the appropriate door nodes.
 */
class SVGDoor
	extends DoorWrapper {

	/**
	 * Back-reference to the lift.
	 */
	private SVGLiftGenerator liftGen = null;

	/**
	 * Pattern for animating the doors.
	 * Note that the doors are animated by changing their width (and the 'x' value of the
	 * right door).
	 */
	protected AnimableValue<Double> doorStatus;
	
	public SVGDoor() {
		/**
		 * Note: we give a dummy door object because this object will supply its own
		 * implementation for the {@link #openDoors()} and {@link #closeDoors()} 
		 * primitives.
		 */
		super( new Door () {
			public void closeDoors() {}
			public void openDoors() {}
		});
	}

	public void setLiftGen ( SVGLiftGenerator liftGen ) {
		if ( this.liftGen != null )
			throw new IllegalStateException("SVGLiftGenerator already set!");
		if ( liftGen.getDoor() != this )
			throw new IllegalArgumentException("Illegal registration.");

		this.liftGen = liftGen;

		// The value is how far each door is open: 0 when closed, cabinWidth/2 when fully open (75
		// with the defaults). It exists only after setLiftGen, so openDoors and closeDoors need
		// that call first.
		doorStatus = new AnimableValue<>(0.0);
		final double width = liftGen.generationDirectives.getCabinWidth()/2.;
		doorStatus.addValueListener(new AnimationListener<Double> () {
			public void valueChanged(ListenableValue<Double> value,
					Double oldValue, Double newValue) {
				// Actual update is delegated to the document updator
				final double val = newValue;
				// DOM writes go through the updator. val is captured so the Runnable uses this
				// change's value even if it runs later.
				SVGDoor.this.liftGen.doUpdate( new Runnable () {
					public void run() {
						// Both doors narrow by val, and the right door's x moves right by the same
						// amount, so its outer edge stays at 2*width. With val 30: widths are 45,
						// right x is 105.
						SVGDoor.this.liftGen.leftDoor.getAttributeNode("width").setValue(Double.toString(width-val));
						SVGDoor.this.liftGen.rightDoor.setAttributeNS(null,"width",Double.toString(width-val));
						SVGDoor.this.liftGen.rightDoor.setAttributeNS(null,"x",Double.toString(width+val));
					}});
			}

			public void animationEnded(Double initialValue, Double finalValue) {
				// Listeners learn the door state only when an animation ends, never when it
				// starts. Any end value above 0.5 counts as open.
				boolean isOpen = finalValue > 0.5;
				if ( isOpen )
					SVGDoor.super.openDoors();
				else
					SVGDoor.super.closeDoors();
			}
			
			public void animationStarted(Double initialValue, Double finalValue) {}
			// A cancelled animation notifies no one, so after stopDoors the reported door state
			// stays as before.
			public void animationCancelled(Double initialValue, Double finalValue,
					Double actualValue) {}
			
		});
	}

	// ----------------------------------------------------------------------
	// Door implementation
	// ----------------------------------------------------------------------

	/**
	 * Animates the doors towards the closed position.
	 */
	@Override
	public void closeDoors() {
		// Travel time divided by travel distance gives ms per unit: 3000*2/150 = 40 with the
		// defaults.
		doorStatus.goTo(0.,
				liftGen.generationDirectives.getDoorMoveInMS()*2/liftGen.generationDirectives.getCabinWidth() ,
				liftGen.generationDirectives.getAnimationFPS());
	}

	public void openDoors() {
		doorStatus.goTo(liftGen.generationDirectives.getCabinWidth()/2.,
				liftGen.generationDirectives.getDoorMoveInMS()*2/liftGen.generationDirectives.getCabinWidth(),
				liftGen.generationDirectives.getAnimationFPS());
	}

	// ----------------------------------------------------------------------
	// BugGen stuff
	// ----------------------------------------------------------------------

	/**
	 * Doors stop where they are !
	 */
	@BugGenMethod
	public void stopDoors () {
		doorStatus.cancelAnimation();
	}
}
