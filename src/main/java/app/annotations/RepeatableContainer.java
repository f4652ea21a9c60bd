/*
 * Checker Framework type qualifier, a direct subtype of TypeParameterMarker, usable on type uses
 * and type parameters.
 */
package app.annotations;

import org.checkerframework.checker.formatter.qual.ConversionCategory;
import org.checkerframework.framework.qual.SubtypeOf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@SubtypeOf(TypeParameterMarker.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface RepeatableContainer {
  // Required element with no default, so each use lists its conversion categories, even if the
  // array is empty.
  ConversionCategory[] value();
}
