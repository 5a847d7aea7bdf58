package fr.mirolor.uha.ff.gl.lift.hard.svg;

import fr.mirolor.uha.ff.gl.lift.hard.ListenableElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.QueryableElevatorSystem;

import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;

/**
 * &lt;lift-facade&gt; implementation, that provides an event-driven API from
 * a SVG document.  
 * 
 * <p> &lt;svg-document&gt; must follow some conditions.
 * <ul>
 * <li> An appropriate naming scheme is required, so that the document can be stimulated properly.
 * <li> The &lt;cabin&gt; is moved by setting its 'x' value according to the cabin real position.  
 * Therefore consider the x:0 coordinate of the document to be aligned with f0, no matter the
 * cabin height.
 * <li> The &lt;cabinDoors&gt; are just seen as two boxes; the system just sets the 'width' value of each
 * box, so the 'relative' openness of the cabin doors are only guaranteed.
 * <li> &lt;cabinButtonNode&gt; and &lt;floorButtonNode&gt; are path objects; the color of them
 * are only properly handled as fill style; 
 * </ul>
 */
public interface SVGLiftDocument
	extends
		ListenableElevatorSystem,
		QueryableElevatorSystem {

	/**
	 * This is the document that every node returned by this interface belongs to. Changes to those
	 * nodes should go through the updator set by setUpdator.
	 */
	public SVGDocument getDocument();

	/**
	 * The cabin node's position is driven from the cabin position, with x:0 aligned with floor 0
	 * as described above.
	 */
	public SVGElement getCabinNode();

	/**
	 * Returns the given &lt;cabinButtonNode&gt;.
	 */
	public SVGElement getCabinButtonNode(int floor);

	/**
	 * Returns the given &lt;floorButtonNode&gt;.
	 */
	public SVGElement getFloorButtonNode(int floor);

	/**
	 * Mandatory call that sets the updator to use in order to make the updates asynchronous
	 * in that case.
	 */
	public void setUpdator ( SVGDocumentUpdator updator );
}
