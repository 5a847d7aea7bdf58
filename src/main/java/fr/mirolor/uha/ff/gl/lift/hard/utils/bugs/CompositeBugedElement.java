package fr.mirolor.uha.ff.gl.lift.hard.utils.bugs;

import java.util.List;
import java.util.Vector;

/**
 * A {@link BuggedElement} which can represent a set of {@link BuggedElement}s
 * in the same time.
 * <BR/><I>For internal use.</i>
 */
public class CompositeBugedElement extends BuggedElementImpl
{
    /** Single bugged element. */
    protected class Element extends BuggedElementImpl {
        /**
         * Bug methods are taken from the innermost object of elt, not from elt's own wrapper.
         */
        public Element(BuggedElement elt) {
            super(elt);
        }
        /** @see BuggedElementImpl#canBug() */
        public boolean canBug() {
            // Components may bug only while the composite itself can bug, whatever their own
            // state.
            return CompositeBugedElement.this.canBug();
        }
    }

    /** Componants of this bugged element. */
    protected final List<Element> buggedElements =
        new Vector<Element>();

    /** Find what is the object wrapped in a bugged element. */
    protected Object extractActualElement(Object element) {
        // Same unwrapping as the BuggedElementImpl constructor; stops on an element that wraps
        // itself.
        Object oldElt = null;
        while(
            (element instanceof BuggedElementImpl) &&
            oldElt!=element) 
        {
            oldElt = element;
            element =
                ((BuggedElementImpl)element).getActualElement();
        }
        return element;
    }

    /** Test if the given object is a bugged element within the componants. */
    protected boolean includes(Object element) {
        // Compares the innermost objects by identity, so one object wrapped in different ways is
        // added once only.
        element = extractActualElement(element);
        for(Element e : buggedElements) {
            Object ae = extractActualElement(e.getActualElement());
            if(ae==element)
                return true;
        }
        return false;
    }

    /**
     * Wraps a raw object into a {@link BuggedElement} and adds it to the componants.
     * If {@code element} is already a {@link BuggedElement}, it will be part of this
     * object for his bugging capabilities only (no setBug consequence,...).
     * @see #addBuggyElement(BuggedElement)
     */
    public void addBuggyElement(Object element) {
        // A raw object is wrapped first so its annotated methods can be looked up.
        if(!(element instanceof BuggedElement))
            element = new BuggedElementImpl(element);
        addBuggyElement((BuggedElement)element);
    }

    /**
     * Adds a bugged element to this one. 
     * @see #canBug()
     * @see #setBugged(boolean)
     */
    public void addBuggyElement(BuggedElement element) {
        // Duplicates are ignored.
        if(includes(element))
            return;

        buggedElements.add(new Element(element));
    }

    /** Makes bug a part of this element. */
    public void bug() {
        // Chooses one component at random; with 4 components, a random value of 0.3 gives index 1.
        // Each component then checks the composite's canBug().
        if(!buggedElements.isEmpty()) {
            buggedElements.get(
                (int)Math.floor(
                    (Math.random() - Double.MIN_NORMAL)*
                    buggedElements.size())).bug();
        }
    }
}
