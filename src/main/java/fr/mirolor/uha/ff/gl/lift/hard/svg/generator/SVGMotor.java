/*
 * Moves the drawn cabin. goUp and goDown animate the generator's cabin position toward the top
 * floor or floor 0, and stopMove cancels the animation; each then calls the wrapped motor, whose
 * methods here do nothing. setLiftGen must run once, from the generator that owns this motor,
 * before any move; until then liftGen is null. It installs a listener that rewrites the cabin
 * group's transform through doUpdate on each position change.
 */
package fr.mirolor.uha.ff.gl.lift.hard.svg.generator;

import fr.mirolor.uha.ff.gl.lift.hard.Motor;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.MotorWrapper;
import fr.mirolor.uha.ff.gl.lift.hard.utils.AnimationListener;
import fr.mirolor.uha.ff.gl.lift.hard.utils.ListenableValue;

/** SVG specific motor implementation.
 * <p>This class is in charge of updating the SVG component and consider
 * real floor timing effects.</p>
 */
class SVGMotor extends MotorWrapper {

    /** The lift. */
	private SVGLiftGenerator liftGen = null;

    /** Constructor */
    public SVGMotor() {
    	// NOP's object
        super(new Motor() {
            public void goDown() {}
            public void goUp() {}
            public void stopMove() {}
        });
    }
    
    /** Sets the configuration.
     * @param liftGen
     */
    public void setLiftGen(SVGLiftGenerator liftGen) {
        // The generator can be set only once; a second call throws.
        if (this.liftGen != null)
            throw new IllegalStateException("SVGLiftGenerator already set!");
        // Rejects a generator whose motor is a different object.
        if (liftGen.getMotor() != this)
            throw new IllegalArgumentException("Illegal registration.");
        this.liftGen = liftGen;
        // installs listener on lift current status.
        this.liftGen.cabinStatus.addValueListener(
            new AnimationListener<Double>() {
                public void valueChanged(
                    ListenableValue<Double> value, 
                    Double oldValue, 
                    Double newValue) {
                    // Copied into a final local because the Runnable may run later, through the
                    // updator.
                    final double val = newValue;
                    // Positions outside the floor range are rejected before anything is drawn.
                    liftGen.checkFloor(val);
                    // moves the cabin node to the new position
                    liftGen.doUpdate(new Runnable() {
                        public void run() {
                        	liftGen.cabinNode.setAttributeNS(null, "transform", liftGen.getCabinTransform(val));
                        }
                    });
                }
                public void animationEnded(
                    Double initialValue, 
                    Double finalValue) {
                }
                public void animationStarted(
                    Double initialValue, 
                    Double finalValue) { }
                public void animationCancelled(
                    Double initialValue, 
                    Double finalValue, 
                    Double actualValue) {
                }
            });
    }

    @Override
    public void goUp() {
        // The target is always the top floor; stopping at an intermediate floor relies on a later
        // stopMove.
        liftGen.cabinStatus.goTo((double)liftGen.getLastFloor(), 
        		liftGen.generationDirectives.getFloorMoveInMs(), 
        		liftGen.generationDirectives.getAnimationFPS());
        super.goUp();
    }
    
    @Override
    public void goDown() {
        liftGen.cabinStatus.goTo(0.0, liftGen.generationDirectives.getFloorMoveInMs(), liftGen.generationDirectives.getAnimationFPS());
        super.goDown();
    }

    @Override
    public void stopMove() {
        // Cancelling leaves the cabin at its current, possibly fractional, position as last drawn.
        liftGen.cabinStatus.cancelAnimation();
        super.stopMove();
    }
}
