package fr.mirolor.uha.ff.gl.lift.hard.utils.bugs;

/**
 * An object which can bug by itself.
 */
public interface BuggedElement
{
    /**
     * Tests if capable of bug when {@link #bug()} is called.
     * The functions responsible for the bugs can still be called while {@link #canBug()} returns false.
     * This may take into account an automatic bug generation.
     */
    public boolean canBug();

    /**
     * Switches automatic bug generation on or off.
     */
    public void setBugged(boolean bugged) ;

    /**
     * Sets the typical delay between two automatic bugs; BuggedElementImpl reads it in
     * milliseconds.
     */
    public void setTypicalBugFrequency(long frequency);

    /**
     * If {@link #canBug()}, make the object buggy in the way
     * {@link #canBug()} allows.
     * As a consequence, only public methods with no arguments can be called
     * an return void can make the object bug. Those methods must be
     * annotated with {@link BugGenMethod}.
     */
    public void bug();
}
