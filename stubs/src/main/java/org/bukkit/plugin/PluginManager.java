// Stand-in for the Bukkit API of a Minecraft server: registers listeners and passes events to them.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private static class Handler {
		final Listener listener;
		final Method method;

		Handler(Listener listener, Method method) {
			this.listener = listener;
			this.method = method;
		}

		int priority() {
			return method.getAnnotation(EventHandler.class).priority().ordinal();
		}
	}

	private final List<Handler> handlers = new ArrayList<Handler>();

	/** Collects the listener's @EventHandler methods, kept in priority order, LOWEST first. */
	public void registerEvents(Listener listener, Plugin plugin) {
		// Public methods only; Bukkit also registers the listener's non-public handlers.
		for(Method method : listener.getClass().getMethods()) {
			if(method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Handler(listener, method));
			}
		}
		handlers.sort(Comparator.comparingInt(Handler::priority));
	}

	/** Calls every handler that takes the event; what one throws is printed and the others still run. */
	public void callEvent(Event event) {
		for(Handler handler : handlers) {
			if(handler.method.getParameterTypes()[0].isInstance(event)) {
				try {
					handler.method.invoke(handler.listener, event);
				}catch(InvocationTargetException e) {
					System.err.println("Could not pass event "+event.getClass().getSimpleName()+" to "+handler.listener.getClass().getName());
					e.getCause().printStackTrace();
				}catch(IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
