/*
 * Holds a message name and its argument array as given, which a task matches against the interface
 * methods of its object.
 */
package fr.jalledex.mirolor.ff.gl.async;

public class SimpleMessage implements Message {
    protected final String name;
    public SimpleMessage(String name, Object... arguments) {
        this.name = name;
        this.arguments = arguments;
    }
    public Object[] getArguments() { return arguments; }
    public String getName() { return name; }
    protected final Object[] arguments;
}
