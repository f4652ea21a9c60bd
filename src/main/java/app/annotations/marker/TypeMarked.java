package app.annotations.marker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Markierung, welche an Typen (Klassen, Interfaces, Annotationen, Enums) benutzt werden kann.
 * Sie bleibt zur Laufzeit erhalten.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface TypeMarked {
}
