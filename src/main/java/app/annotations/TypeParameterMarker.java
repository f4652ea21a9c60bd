package app.annotations;

import a7.f0_2;
import a7.g0_2;
import a7.h_2;
import a7.i0_2;
import a7.q_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Has no elements. RepeatableContainer and TypeName name this type in their own meta-annotations,
 * so renaming it affects both.
 */
@f0_2({})
@g0_2({i0_2.EXPLICIT_LOWER_BOUND, i0_2.EXPLICIT_UPPER_BOUND})
@h_2
@q_2
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
public @interface TypeParameterMarker {
}
