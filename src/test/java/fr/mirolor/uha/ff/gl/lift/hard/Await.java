package fr.mirolor.uha.ff.gl.lift.hard;

import java.util.function.BooleanSupplier;

/**
 * Waits for what other threads do, for the tests.
 */
public class Await {

	/**
	 * Polls the condition for up to 10 s; tells whether it came true.
	 */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(10);
		}
		return true;
	}
}
