/*
 * Builds the lift window inside an AsynchronousTask through an ObjectBuilder, sends openDoors as a
 * message and waits until the lift document reports its door open. A message name that no
 * interface of the built object offers is refused with NoSuchMethodException. Stopping the task
 * runs unbuild, which disposes the window. The frame sits in a one-element array because the
 * anonymous builder can only capture an effectively final variable, and build fills it in later.
 */
package fr.jalledex.mirolor.ff.gl.lift.async;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.jalledex.mirolor.ff.gl.async.AsynchronousTask;
import fr.jalledex.mirolor.ff.gl.async.ObjectBuilder;
import fr.mirolor.uha.ff.gl.lift.hard.Await;
import fr.mirolor.uha.ff.gl.lift.hard.ElevatorSystem;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.DefaultLiftGeneratorParameters;
import fr.mirolor.uha.ff.gl.lift.hard.svg.generator.SVGLiftGenerator;
import fr.mirolor.uha.ff.gl.lift.hard.svg.swing.JLiftFrame;

import org.junit.Test;

/**
 * The lift window built in an AsynchronousTask, as the demo's main builds it, answers the
 * message openDoors.
 */
public class AsynchronousElevatorSystemTest {

	@Test
	public void theLiftInATaskOpensItsDoorsOnMessage() throws Exception {
		final JLiftFrame[] frame = new JLiftFrame[1];
		AsynchronousTask<ElevatorSystem> task = new AsynchronousTask<ElevatorSystem>(
				new ObjectBuilder<ElevatorSystem>() {
					public ElevatorSystem build() {
						// A 300 ms door move lets the open state show up well within Await's 10 s.
						frame[0] = new JLiftFrame(new SVGLiftGenerator(3,
								new DefaultLiftGeneratorParameters() {
									public int getDoorMoveInMS() { return 300; }
								}));
						frame[0].centerOnScreen();
						frame[0].setVisible(true);
						return frame[0].getLiftDocument();
					}

					public void unbuild() {
						frame[0].dispose();
					}
				});
		task.start();

		task.receiveMessage("openDoors");
		try {
			task.receiveMessage("fly");
			fail("No interface offers fly");
		} catch (NoSuchMethodException e) {
		}
		// The message runs on the task's thread and the door animates, so the test polls instead
		// of checking once.
		assertTrue(Await.until(() -> frame[0].getLiftDocument().getQueryableDoor().isDoorOpen()));

		task.stop();
		// A frame that is no longer displayable shows that stop called unbuild.
		assertFalse(frame[0].isDisplayable());
	}
}
