package app.annotations.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Hinterlegt einen Hash-Wert an Feldern, Konstruktoren und Methoden.
 * Ohne Angabe ist der Hash -1. Die Annotation existiert nur im Quelltext.
 */
@Target(value = {ElementType.FIELD, ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface Hashed {
	// The default -1 means no hash was given. With SOURCE retention, the value never reaches
	// runtime.
	int hash() default -1;
}
