package fr.mirolor.uha.ff.gl.lift.hard.utils;

/**
 * Listens changes to a {@link ListenableValue}.
 *
 * @param <T> the value's type
 */
public interface ValueListener<T> {
	/**
	 * Triggered when a listenable value changes.
	 * @param sender the listenable value that changed
	 * @param oldValue the old value (before the change)
	 * @param newValue the new value (after the change)
	 */
	void valueChanged(final ListenableValue<T> sender, final T oldValue, final T newValue);
}
