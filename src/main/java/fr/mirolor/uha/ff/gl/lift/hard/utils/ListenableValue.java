package fr.mirolor.uha.ff.gl.lift.hard.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A value that tells its listeners of every {@link #setValue(Object)}, even one that sets the same
 * value again. Listeners may be added and notified from several threads.
 *
 * @param <T> the value's type
 */
public class ListenableValue<T> {

	protected volatile T value;

	protected final List<ValueListener<T>> listeners = new CopyOnWriteArrayList<>();

	public ListenableValue(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	/**
	 * Sets the value, then tells each listener the old and the new one, on the caller's thread.
	 */
	public void setValue(T value) {
		T oldValue;
		synchronized (this) {
			oldValue = this.value;
			this.value = value;
		}
		for (ValueListener<T> l : listeners)
			l.valueChanged(this, oldValue, value);
	}

	public void addValueListener(ValueListener<T> l) {
		listeners.add(l);
	}

	public void removeValueListener(ValueListener<T> l) {
		listeners.remove(l);
	}
}
