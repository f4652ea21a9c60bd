package app.annotations.mapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Verknuepft ein Feld mit einer Eigenschaft einer Entity.
 * param::sourceProperty Name des Feldes der Source-Daten
 * param::targetProperty Fuer welche Eigenschaft in der Entity ist dieses Feld
 * param::entity         Zu welcher Entity gehoert die Eigenschaft
 */

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface PropertyRelation {
	/**
	 * All three elements are required. With SOURCE retention, only source-level tools such as
	 * annotation processors can read them.
	 */
	String sourceProperty();
	// Link to the Entity Field
	String targetProperty();
	// Assigned Entity
	Class<?> entity();
}
