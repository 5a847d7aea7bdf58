package fr.mirolor.uha.ff.gl.lift.hard.utils.bugs;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method in a {@link BuggedElement} which can make the element bug in some way.
 * Those methods can be gathered with {@link BuggedElementImpl}.
 * @see CompositeBugedElement
 * @see BuggedElement
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface BugGenMethod {
}
