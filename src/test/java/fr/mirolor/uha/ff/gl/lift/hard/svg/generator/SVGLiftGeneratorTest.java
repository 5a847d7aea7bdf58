/*
 * Starts the generator's main as a separate java process and parses the file it writes with DOM to
 * check the SVG's size and element counts. It also checks that button colour changes reach the
 * document only when the updator runs them, and that a run without arguments prints the usage text
 * and exits with 255.
 */
package fr.mirolor.uha.ff.gl.lift.hard.svg.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The generator's main, started as a user starts it, in a JVM of its own; and the rule that
 * the generator changes its document through the updator only.
 */
public class SVGLiftGeneratorTest {

	/**
	 * Builds "java -cp <classpath> <generator class> args..." from the running JVM's home and
	 * class path, so the child sees the same classes. Standard error is merged into standard
	 * output so that the usage text can be read from a single stream.
	 */
	private static Process run(String... args) throws Exception {
		String[] command = new String[4 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = SVGLiftGenerator.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	@Test
	public void writesTheSvgOfAThreeFloorLift() throws Exception {
		File out = File.createTempFile("lift", ".svg");
		out.deleteOnExit();
		// Exit code 0 means main ran through and wrote the file.
		assertEquals(0, run(out.getPath()).waitFor());

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
		Element root = doc.getDocumentElement();
		assertEquals("svg", root.getTagName());
		// 1 + document width, 1 + 3 floors of 150 with the default parameters
		assertEquals("501", root.getAttribute("width"));
		assertEquals("451", root.getAttribute("height"));
		// If no group has the id "cabin", this stays null and the next assertion fails with a
		// NullPointerException.
		Element cabin = null;
		NodeList groups = doc.getElementsByTagName("g");
		for (int i = 0; i < groups.getLength(); i++)
			if ("cabin".equals(((Element) groups.item(i)).getAttribute("id")))
				cabin = (Element) groups.item(i);
		// the cabin, its two doors and one button per floor
		assertEquals(3, cabin.getElementsByTagName("rect").getLength());
		assertEquals(3, cabin.getElementsByTagName("circle").getLength());
		int calls = 0;
		NodeList texts = doc.getElementsByTagName("text");
		for (int i = 0; i < texts.getLength(); i++)
			if ("call".equals(texts.item(i).getTextContent()))
				calls++;
		assertEquals(3, calls);
		// There are six circles in all and three inside the cabin, so three lie outside it.
		assertEquals(6, doc.getElementsByTagName("circle").getLength());
	}

	@Test
	public void recoloursButtonsThroughTheUpdatorOnly() {
		SVGLiftGenerator lift = new SVGLiftGenerator(3);
		List<Runnable> updates = new CopyOnWriteArrayList<>();
		// The updator only collects each document change as a Runnable instead of running it, so
		// the test decides when the DOM changes.
		lift.setUpdator(updates::add);
		lift.getFloorButton(1).requestACK();
		// After requestACK the node is still grey; the colour changes only when the queued update
		// runs.
		assertEquals("grey", lift.getFloorButtonNode(1).getAttribute("fill"));
		assertEquals(1, updates.size());
		updates.get(0).run();
		assertEquals("lightyellow", lift.getFloorButtonNode(1).getAttribute("fill"));
		lift.getFloorButton(1).requestServiced();
		// requestServiced queues a second update, and the fill keeps its old value until that
		// update runs.
		assertEquals("lightyellow", lift.getFloorButtonNode(1).getAttribute("fill"));
		updates.get(1).run();
		assertEquals("grey", lift.getFloorButtonNode(1).getAttribute("fill"));
	}

	@Test
	public void printsItsUsageWithoutAFileName() throws Exception {
		Process p = run();
		// All output is read before waitFor, so the child cannot block on a full pipe before it
		// exits.
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(255, p.waitFor());
		assertTrue(output, output.startsWith("Usage: SVGLiftGenerator"));
	}
}
