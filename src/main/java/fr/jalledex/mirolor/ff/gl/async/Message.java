package fr.jalledex.mirolor.ff.gl.async;

/**
 * A method call given by name and arguments, matched against the target object's interfaces.
 */
public interface Message {
    /**
     * Expected invoked method name.
     * E.g. Integer.valueOf
     */
    public String getName();

    /**
     * Arguments of the call of the provided method.
     */
    public Object[] getArguments();
}
