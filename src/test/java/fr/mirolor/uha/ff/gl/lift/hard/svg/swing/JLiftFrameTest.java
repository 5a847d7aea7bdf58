/*
 * Opens a real window around a three-floor generator whose doors take 300 ms to move. It then
 * polls until opening the doors shows both in the queryable door state and in the width and x
 * attributes of the door rectangles. The frame is disposed even when the assertion fails.
 */
package fr.mirolor.uha.ff.gl.lift.hard.svg.swing;

import static org.junit.Assert.assertTrue;

import fr.mirolor.uha.ff.gl.lift.hard.Await;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.DefaultLiftGeneratorParameters;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.SVGLiftGenerator;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The lift window animates the document through the panel's updator.
 */
public class JLiftFrameTest {

	@Test
	public void openingTheDoorsNarrowsTheDoorNodes() throws Exception {
		// The anonymous parameters override only the door move time, which keeps the wait short.
		SVGLiftGenerator lift = new SVGLiftGenerator(3, new DefaultLiftGeneratorParameters() {
			public int getDoorMoveInMS() { return 300; }
		});
		JLiftFrame frame = new JLiftFrame(lift);
		try {
			frame.setVisible(true);
			lift.getDoor().openDoors();
			NodeList rects = lift.getCabinNode().getElementsByTagName("rect");
			// Item 0 is the cabin rectangle; items 1 and 2 are its two doors.
			Element left = (Element) rects.item(1), right = (Element) rects.item(2);
			// without the updator that the panel set, the generator drops every document update
			assertTrue(Await.until(() -> lift.getQueryableDoor().isDoorOpen()
					&& "0.0".equals(left.getAttribute("width"))
					&& "0.0".equals(right.getAttribute("width"))
					&& "150.0".equals(right.getAttribute("x"))));
		} finally {
			frame.dispose();
		}
	}
}
