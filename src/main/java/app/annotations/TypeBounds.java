package app.annotations;

import a7.f0_2;
import a7.g0_2;
import a7.i0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Has no elements. Runtime retention makes it visible to reflection on type uses and type
 * parameters.
 */
@a7.e_2(i0_2.LOWER_BOUND)
@f0_2({RepeatableContainer.class, TypeName.class})
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeBounds {
}
