/* Stand-in for the server API, which no registry serves: only what the plug-in calls. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method) {}

    private final List<Handler> handlers = new ArrayList<Handler>();

    /** Registers each @EventHandler method of the listener that takes one event. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument and priority are ignored here; Bukkit ties handlers to the plug-in
        // and sorts them by priority.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method));
            }
        }
    }

    /**
     * Calls every handler whose parameter accepts the event, except one that ignores cancelled
     * events once the event is cancelled. What a handler throws reaches the caller.
     */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<Handler>(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)
                    || (event.isCancelled() && handler.method.getAnnotation(EventHandler.class).ignoreCancelled()))
                continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException)
                    throw (RuntimeException) e.getCause();
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
