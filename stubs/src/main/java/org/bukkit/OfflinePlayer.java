/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	/** The online player, or null while offline. */
	Player getPlayer();
}
