/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	/** Runs this after the given number of ticks of the stand-in server. */
	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		return Bukkit.getServer().schedule(this, delay);
	}
}
