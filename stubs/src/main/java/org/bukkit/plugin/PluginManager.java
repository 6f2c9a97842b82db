/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Adds a plug-in; the stand-in server calls it. */
	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterCount() == 1) {
				handlers.add(new Object[] { handler.priority(), method, listener });
			}
		}
		handlers.sort(Comparator.comparing(entry -> (Comparable) entry[0]));
	}

	/** Hands the event to each handler that takes it, in the order of their priorities. */
	public void callEvent(Object event) {
		for (Object[] entry : handlers) {
			Method method = (Method) entry[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				try {
					method.invoke(entry[2], event);
				} catch (Exception e) {
					Logger.getLogger("").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e.getCause());
				}
			}
		}
	}
}
