/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.event;

/** Handlers run from the first priority to the last. */
public enum EventPriority {
	NORMAL, HIGHEST
}
