/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();
}
