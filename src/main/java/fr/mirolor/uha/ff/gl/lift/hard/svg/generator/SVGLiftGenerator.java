/*
 * Draws an elevator shaft as an SVG document with Batik and ties the drawing to SVG-backed door,
 * motor, button and sensor objects, so the simulated elevator can drive the picture. The
 * constructor hands fresh components to the composite system and links each one back to this
 * generator. It then draws the shaft outline, the cabin group with its doors and cabin buttons,
 * and one row per floor. Vertical positions come from getFloorYCoordinates, which puts floor 0 at
 * the bottom. The cabin moves by rewriting its group transform for a possibly fractional floor,
 * and such changes go through doUpdate, which acts only when an updator is set.
 */
package fr.mirolor.uha.ff.gl.lift.hard.svg.generator;

import fr.mirolor.uha.ff.gl.lift.hard.Button;
import fr.mirolor.uha.ff.gl.lift.hard.FloorSensor;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.CompositeElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.defaultImpl.DefaultTimer;
import fr.mirolor.uha.ff.gl.lift.hard.svg.SVGDocumentUpdator;
import fr.mirolor.uha.ff.gl.lift.hard.svg.SVGLiftDocument;
import fr.mirolor.uha.ff.gl.lift.hard.utils.AnimableValue;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.apache.batik.dom.svg.SVGDOMImplementation;
import org.apache.batik.dom.svg.SVGOMRectElement;
import org.apache.batik.dom.util.DOMUtilities;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGDocument;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGSVGElement;

/** Elevator generator.
 */
public class SVGLiftGenerator extends CompositeElevatorSystem implements
		SVGLiftDocument {

	/**
	 * Sizes, colours and timings read throughout drawing; SVGMotor also reads the move duration
	 * and frame rate from it.
	 */
	protected final SVGLiftGeneratorParameters generationDirectives;

	/** The SVG document.
	 */
	protected final SVGDocument doc;

	/**
	 * May be null, in which case doUpdate drops every action passed to it.
	 */
	protected SVGDocumentUpdator updator;

	/**
	 * Cabin position in floors, fractional while an animation runs; it starts at 0.0, the bottom
	 * floor, and SVGMotor animates it and listens to it.
	 */
	protected AnimableValue<Double> cabinStatus;

	/**
	 * Group holding the cabin outline, both doors and all cabin buttons, so one transform moves
	 * them together.
	 */
	protected SVGElement cabinNode;

	protected SVGOMRectElement leftDoor, rightDoor;

	/**
	 * Indexed by floor, these hold the circle of each button, while the click listener sits on the
	 * enclosing group.
	 */
	protected SVGElement[] floorButtonNodes, cabinButtonNodes;

	/**
	 * Exactly one argument, the output path, is required; a usage error or write failure exits
	 * with -1.
	 */
	public static void main(String[] args) {
		if (args.length != 1) {
			System.out
					.println("Usage: SVGLiftGenerator < file> where "
							+ "file is the target SVG output stream.");
			System.exit(-1);
		}
		SVGLiftGenerator g = new SVGLiftGenerator(3);
		try {
			FileWriter writer = new FileWriter(args[0]);
			// The XML declaration is written by hand before the DOM is serialized after it.
			writer.write("<?xml version='1.0' standalone='yes'?>\n");
			DOMUtilities.writeDocument(g.getDocument(), writer);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		System.exit(0);
	}

	/**
	 * Entry i is the button for floor i, so array indexes match floor numbers.
	 */
	private static Button[] generateButtons(int floorNumber, boolean isCabin) {
		Button[] ret = new Button[floorNumber];
		for (int i = 0; i < ret.length; i++)
			ret[i] = new SVGButton(i, isCabin);
		return ret;
	}

	private static FloorSensor[] generateSensors(int floorNumber) {
		FloorSensor[] ret = new FloorSensor[floorNumber];
		for (int i = 0; i < ret.length; i++)
			ret[i] = new SVGFloorSensor(i);
		return ret;
	}

	/**
	 * Constructor the generator
	 * 
	 * @param floorNumber
	 *            number of floors
	 */
	public SVGLiftGenerator(int floorNumber) {
		// The cast picks the constructor taking an updator, since a bare null would also match the
		// one taking parameters.
		this(floorNumber, (SVGDocumentUpdator) null);
	}

	/**
	 * Constructor
	 * 
	 * @param floorNumber
	 *            number of floors
	 * @param updator
	 *            update instance
	 */
	public SVGLiftGenerator(int floorNumber, SVGDocumentUpdator updator) {
		this(floorNumber, new DefaultLiftGeneratorParameters(), updator);
	}

	public SVGLiftGenerator(int floorNumber, SVGLiftGeneratorParameters parameters) {
		this(floorNumber, parameters, null);
	}

	public SVGLiftGenerator(int floorNumber,
			SVGLiftGeneratorParameters parameters, SVGDocumentUpdator updator) {
		super(floorNumber, new SVGDoor(), new SVGMotor(), generateButtons(
				floorNumber, true), generateButtons(floorNumber, false),
				generateSensors(floorNumber), new DefaultTimer());
		this.generationDirectives = parameters;
		// Must be created before SVGMotor.setLiftGen runs, because that call registers a listener
		// on it.
		this.cabinStatus = new AnimableValue<Double>(0.0);
		((SVGDoor) getDoor()).setLiftGen(this);
		((SVGMotor) getMotor()).setLiftGen(this);
		// Each button and sensor gets its back-reference before generate() draws anything.
		for (int i = 0; i < floorNumber; i++) {
			((SVGButton) getCabinButton(i)).setLiftGen(this);
			((SVGButton) getFloorButton(i)).setLiftGen(this);
			((SVGFloorSensor) getFloorSensor(i)).setLiftGen(this);
		}
		this.updator = updator;
		// Creates the document
		doc = (SVGDocument) SVGDOMImplementation.getDOMImplementation()
				.createDocument("http://www.w3.org/2000/svg", "svg", null);
		// ready to be filled !
		floorButtonNodes = new SVGElement[floorNumber];
		// Both arrays are allocated before generate(), which fills one slot per floor.
		cabinButtonNodes = new SVGElement[floorNumber];
		// Generates the document
		generate();
		// installs bugs manager
		bugManager.addBuggyElement(getDoor());
		// Components are registered with the inherited bugManager only after the drawing exists.
		bugManager.addBuggyElement(getMotor());
		for (int i = 0; i < floorNumber; i++) {
			bugManager.addBuggyElement(getCabinButton(i));
			bugManager.addBuggyElement(getFloorButton(i));
			bugManager.addBuggyElement(getFloorSensor(i));
		}
		// These checks confirm that generate() set the cabin, both doors and every button node.
		assert getCabinNode() != null;
		assert leftDoor != null;
		assert rightDoor != null;
		assert floorButtonNodes.length == floorNumber && !Arrays.asList(
				floorButtonNodes).contains(null);
		assert cabinButtonNodes.length == floorNumber && !Arrays.asList(
				cabinButtonNodes).contains(null);
		assert getFloorNumber() == floorNumber;
		assert getDocument() != null;
	}

	public SVGDocument getDocument() {
		return doc;
	}

	protected void generate() {
		generateBackground();
		generateCabin();
		// Floor rows are appended after the cabin group, so their lines and labels paint over it.
		for (int i = 0; i <= getLastFloor(); i++)
			generateFloor(i);
	}

	protected void generateFloor(int floor) {
		checkFloor(floor);
		// The last floor has y 0, which is the top edge of the shaft rectangle, so it needs no
		// separate line.
		boolean isLastFloor = (floor == getLastFloor());
		// draw the floor line
		if (!isLastFloor) {
			SVGElement line = create("line");
			// The line sticks out 10 units past each side of the shaft.
			line.setAttributeNS(null, "x1", Integer.toString(getLeftCabinX()
					- 10));
			line.setAttributeNS(null, "x2", Integer.toString(getLeftCabinX()
					+ generationDirectives.getCabinWidth() + 10));
			String yCoord = Double.toString(getFloorYCoordinates(floor));
			line.setAttributeNS(null, "y1", yCoord);
			line.setAttributeNS(null, "y2", yCoord);
			line.setAttributeNS(null, "stroke", "black");
			line.setAttributeNS(null, "stroke-width", "1");
			getDocument().getRootElement().appendChild(line);
		}
		// Draw the floor number
		SVGElement floorNr = create("text");
		floorNr.setTextContent(Integer.toString(floor));
		int majorFontSize = generationDirectives.getMajorFontSize();
		// With floorHeight 100 and last floor 2, floor 0 has its top at y 200 and its middle at
		// 250.
		double floorMiddle = getFloorYCoordinates(floor)
				+ generationDirectives.getFloorHeight() / 2d;
		floorNr.setAttributeNS(null, "x", Integer.toString(majorFontSize));
		floorNr.setAttributeNS(null, "y", Double.toString(floorMiddle));
		floorNr.setAttributeNS(null, "font-size", Integer
				.toString(majorFontSize));
		floorNr.setAttributeNS(null, "fill", "black");
		floorNr.setAttributeNS(null, "text-anchor", "start");
		floorNr.setAttributeNS(null, "alignment-baseline", "middle");
		getDocument().getRootElement().appendChild(floorNr);
		// draw the button
		int minorFontSize = generationDirectives.getMinorFontSize();
		// create group
		SVGElement floorGroup = create("g");
		// The group origin lies 2 minor font sizes left of the shaft at the floor's middle; the
		// circle and label are placed relative to it.
		floorGroup.setAttributeNS(null, "transform", new StringBuilder(
				"translate(").append(
				Integer.toString(getLeftCabinX() - minorFontSize * 2)).append(
				", ").append(Double.toString(floorMiddle)).append(')')
				.toString());
		// create the button
		SVGElement floorButton = create("circle");
		floorButton.setAttributeNS(null, "x", "0");
		floorButton.setAttributeNS(null, "y", "0");
		floorButton.setAttributeNS(null, "r", Integer.toString(minorFontSize));
		floorButton.setAttributeNS(null, "fill", generationDirectives
				.getButtonColor());
		floorButton.setAttributeNS(null, "stroke", "black");
		floorGroup.appendChild(floorButton);
		// create the label
		SVGElement floorCall = create("text");
		floorCall.setTextContent("call");
		// The label's end sits 1.5 minor sizes left of the circle centre, clear of the circle's
		// radius of one minor size.
		floorCall.setAttributeNS(null, "x", Integer
				.toString((int) (-1.5 * minorFontSize)));
		floorCall.setAttributeNS(null, "y", Integer.toString(minorFontSize / 4));
		floorCall.setAttributeNS(null, "font-size", Integer
				.toString(minorFontSize));
		floorCall.setAttributeNS(null, "fill", "black");
		floorCall.setAttributeNS(null, "text-anchor", "end");
		floorGroup.appendChild(floorCall);
		getDocument().getRootElement().appendChild(floorGroup);
		// register in internal structure
		floorButtonNodes[floor] = floorButton;
		// register event
		((EventTarget) floorGroup).addEventListener("click",
				(EventListener) getFloorButton(floor), false);
	}

	protected void generateBackground() {
		SVGSVGElement root = getDocument().getRootElement();
		// The canvas is one unit larger than the shaft, so the stroke on the right and bottom
		// edges stays inside it.
		root.setAttributeNS(null, "width", Integer
				.toString(1 + generationDirectives.getDocumentWidth()));
		root.setAttributeNS(null, "height", Integer
				.toString(1 + getFloorNumber()
						* generationDirectives.getFloorHeight()));
		// draw the main rectangle
		SVGElement rect = create("rect");
		// One rectangle spans every floor: floorNumber times floorHeight tall.
		rect.setAttributeNS(null, "x", Integer.toString(getLeftCabinX()));
		rect.setAttributeNS(null, "y", "0");
		rect.setAttributeNS(null, "width", Integer
				.toString(generationDirectives.getCabinWidth()));
		rect.setAttributeNS(null, "height", Integer
				.toString(generationDirectives.getFloorHeight()
						* getFloorNumber()));
		rect.setAttributeNS(null, "stroke", "black");
		rect.setAttributeNS(null, "fill", "none");
		rect.setAttributeNS(null, "stroke-width", "1");
		root.appendChild(rect);
	}

	protected int getLeftCabinX() {
		// The shaft's left edge is at the horizontal centre, for example 200 for a document width
		// of 400.
		return generationDirectives.getDocumentWidth() / 2;
	}

	/**
	 * A double is accepted so the animation can place the cabin between floors, for example at
	 * floor 0.5.
	 */
	protected String getCabinTransform(double floor) {
		checkFloor(floor);
		return new StringBuilder("translate(").append(getLeftCabinX()).append(
				", ").append(Double.toString(getFloorYCoordinates(floor)))
				.append(")").toString();
	}

	protected double getFloorYCoordinates(double floor) {
		// Inverts the floor order: with floorHeight 100 and last floor 2, floor 2 maps to 0, floor
		// 0 maps to 200, and floor 0.5 maps to 150.
		return generationDirectives.getFloorHeight()
				* (getLastFloor() - floor);
	}

	protected void generateCabin() {
		cabinNode = create("g");
		cabinNode.setAttributeNS(null, "id", "cabin");
		// The cabin is first drawn at floor 0, matching the initial cabinStatus of 0.0.
		cabinNode.setAttributeNS(null, "transform", getCabinTransform(0));
		// create the basic cabin rectangle
		SVGElement e = create("rect");
		e.setAttributeNS(null, "x", "0");
		e.setAttributeNS(null, "y", "0");
		e.setAttributeNS(null, "width", Integer
				.toString(generationDirectives.getCabinWidth()));
		e.setAttributeNS(null, "height", Integer
				.toString(generationDirectives.getFloorHeight()));
		e.setAttributeNS(null, "stroke", generationDirectives.getDoorColor());
		e.setAttributeNS(null, "fill", "none");
		e.setAttributeNS(null, "stroke-width", "1");
		cabinNode.appendChild(e);
		// draw the doors
		// Batik's SVG DOM creates an SVGOMRectElement for rect in the SVG namespace, and this cast
		// relies on that.
		leftDoor = (SVGOMRectElement) create("rect");
		leftDoor.setAttributeNS(null, "width", Float
				.toString(generationDirectives.getCabinWidth() / 2f));
		leftDoor.setAttributeNS(null, "height", Integer
				.toString(generationDirectives.getFloorHeight()));
		leftDoor.setAttributeNS(null, "x", "0");
		leftDoor.setAttributeNS(null, "y", "0");
		leftDoor.setAttributeNS(null, "fill", generationDirectives
				.getDoorColor());
		rightDoor = (SVGOMRectElement) create("rect");
		rightDoor.setAttributeNS(null, "width", Float
				.toString(generationDirectives.getCabinWidth() / 2f));
		rightDoor.setAttributeNS(null, "height", Integer
				.toString(generationDirectives.getFloorHeight()));
		// The right door starts at half the cabin width, so the two doors together cover the whole
		// cabin.
		rightDoor.setAttributeNS(null, "x", Float
				.toString(generationDirectives.getCabinWidth() / 2f));
		rightDoor.setAttributeNS(null, "y", "0");
		rightDoor.setAttributeNS(null, "fill", generationDirectives
				.getDoorColor());
		// Doors go in after the outline, and the cabin buttons that follow go after the doors, so
		// the buttons paint on top. cabinNode must already be set, because generateCabinButton
		// appends to it.
		cabinNode.appendChild(leftDoor);
		cabinNode.appendChild(rightDoor);
		// regiters all cabin buttons
		for (int i = 0; i < getFloorNumber(); i++)
			generateCabinButton(i);
		// attaches document
		getDocument().getRootElement().appendChild(cabinNode);
	}

	protected void generateCabinButton(int floor) {
		checkFloor(floor);
		int minorFontSize = generationDirectives.getMinorFontSize();
		// Example with minorFontSize 10, 3 floors and floorHeight 100: margins 2, button height
		// 24, stack height 72, floor margins 14, bottom 86.
		double margins = 2.0d * minorFontSize / 10.0d;
		double floorButtonHeight = minorFontSize * 2 + 2 * margins;
		double totalHeight = floorButtonHeight * getFloorNumber();
		double floorMargins = (generationDirectives.getFloorHeight() - totalHeight) / 2.0d;
		double bottomFloor = generationDirectives.getFloorHeight()
				- floorMargins;
		// Gives the centre of button floor, counted upward from the bottom: 86 - 0 - 2 - 10 = 74
		// for floor 0, then 50 and 26. A stack taller than floorHeight makes floorMargins
		// negative, and the buttons then extend past the cabin.
		double bottomButton = bottomFloor - floor * floorButtonHeight - margins
				- minorFontSize;
		// create gtoup
		SVGElement buttonGroup = create("g");
		// Buttons sit to the right of the cabin outline, 2 minor sizes beyond its width.
		buttonGroup
				.setAttributeNS(
						null,
						"transform",
						new StringBuilder("translate(").append(
								Integer.toString(generationDirectives
										.getCabinWidth()
										+ minorFontSize * 2)).append(", ")
								.append(Double.toString(bottomButton)).append(
										')').toString());
		// create the button
		SVGElement cabinButton = create("circle");
		cabinButton.setAttributeNS(null, "x", "0");
		cabinButton.setAttributeNS(null, "y", "0");
		cabinButton.setAttributeNS(null, "r", Integer.toString(minorFontSize));
		cabinButton.setAttributeNS(null, "fill", generationDirectives
				.getButtonColor());
		cabinButton.setAttributeNS(null, "stroke", "black");
		buttonGroup.appendChild(cabinButton);
		// create the label
		SVGElement buttonLabel = create("text");
		buttonLabel.setTextContent(Integer.toString(floor));
		buttonLabel.setAttributeNS(null, "x", "0");
		// Lowers the baseline by a quarter of the font size (integer division) so the digit sits
		// near the circle's centre.
		buttonLabel.setAttributeNS(null, "y", Integer.toString(minorFontSize / 4));
		buttonLabel.setAttributeNS(null, "font-size", Integer
				.toString(minorFontSize));
		buttonLabel.setAttributeNS(null, "fill", "black");
		buttonLabel.setAttributeNS(null, "text-anchor", "middle");
		buttonGroup.appendChild(buttonLabel);
		// append to document
		getCabinNode().appendChild(buttonGroup);
		// register in internal structure
		cabinButtonNodes[floor] = cabinButton;
		// register event
		((EventTarget) buttonGroup).addEventListener("click",
				(EventListener) getCabinButton(floor), false);
	}

	protected SVGElement create(String nodeKind) {
		// Elements are created in the SVG namespace; the cast relies on Batik's SVG DOM returning
		// SVGElement instances.
		return (SVGElement) getDocument().createElementNS(
				"http://www.w3.org/2000/svg", nodeKind);
	}

	public SVGElement getCabinNode() {
		return cabinNode;
	}

	public SVGElement getFloorButtonNode(int floor) {
		// The floor is checked before it is used as an array index.
		checkFloor(floor);
		return floorButtonNodes[floor];
	}

	public SVGElement getCabinButtonNode(int floor) {
		checkFloor(floor);
		return cabinButtonNodes[floor];
	}

	protected void doUpdate(Runnable updateAction) {
		// Without an updator the action is not run, so the document keeps its previous state.
		if (updator != null)
			updator.doUpdate(updateAction);
	}

	public void setUpdator(SVGDocumentUpdator updator) {
		// Allows a display updator to be attached after construction, for example when the
		// generator was built with a null updator.
		this.updator = updator;
	}

}
