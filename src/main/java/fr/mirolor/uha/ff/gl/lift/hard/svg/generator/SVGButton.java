package fr.mirolor.uha.ff.gl.lift.hard.svg.generator;

import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.ButtonWrapper;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.svg.SVGElement;

/**
 * A button whose SVG node is recoloured on ACK and on service, and which treats DOM events on that
 * node as presses.
 */
class SVGButton
	extends ButtonWrapper
	implements EventListener {

	/** Tells if this button is the cabin button or a floor button. */
	final boolean isCabin;
	
	/**
	 * Back-reference to the lift.
	 */
	private SVGLiftGenerator liftGen = null;

	/**
	 * The floor and isCabin decide both the registry slot checked in setLiftGen and the node used
	 * by getNode. setLiftGen must be called before any ACK or service, since both go through
	 * liftGen.
	 */
	public SVGButton ( int floor , boolean isCabin ) {

		/**
		 * Note: we give a dummy button object because this object will supply its own
		 * implementation for the {@link #requestACK()} and {@link #requestServiced()} 
		 * primitives.
		 */
		super( new Button () {
			public void requestACK() {}
			public void requestServiced() {}
		}, floor);

		this.isCabin = isCabin;
	}

	public void setLiftGen ( SVGLiftGenerator liftGen ) {
		if ( this.liftGen != null )
			throw new IllegalStateException("SVGLiftGenerator already set!");
		// Binding succeeds only if the generator already holds this exact instance in the matching
		// slot, and only once.
		if ( ( isCabin ? liftGen.getCabinButton(floor) : liftGen.getFloorButton(floor) )
				!= this )
			throw new IllegalArgumentException("Illegal registration.");

		this.liftGen = liftGen;
	}

	protected SVGElement getNode () {
		// The floor indexes the arrays directly, so a floor outside them throws
		// ArrayIndexOutOfBoundsException.
		return isCabin ? liftGen.cabinButtonNodes[floor] : liftGen.floorButtonNodes[floor];
	}
	
	// ----------------------------------------------------------------------
	// EventListener implementation
	// ----------------------------------------------------------------------
	
	/**
	 * Handler for the standard 'click' Javascript event from SVG
	 * (mouse click, screen press, etc ...)
	 */
	public void handleEvent(Event evt) {
		// The event type is not checked; any event delivered here counts as a press.
		press();
	}

	// ----------------------------------------------------------------------
	// Button implementation
	// ----------------------------------------------------------------------

	public void requestACK() {
		/**
		 * Call super method in order to trigger listeners, if any !
		 */ 
		super.requestACK();
		// Listeners run before the recolouring, so if one throws, the node keeps its old fill.
		// Through the updator, as every change to the shown document: a change made on another
		// thread races with Batik's repaint and can end its update thread.
		liftGen.doUpdate(() -> getNode().setAttributeNS(null, "fill", liftGen.generationDirectives.getACKButtonColor()));
	}

	public void requestServiced() {
		/**
		 * Call super method in order to trigger listeners, if any !
		 */
		super.requestServiced();
		liftGen.doUpdate(() -> getNode().setAttributeNS(null, "fill", liftGen.generationDirectives.getButtonColor()));
	}
}
