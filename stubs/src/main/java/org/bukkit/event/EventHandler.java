/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks Bukkit's priority element; only ignoreCancelled is here.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /** A handler that sets this is not called for an event that is already cancelled. */
    boolean ignoreCancelled() default false;
}
