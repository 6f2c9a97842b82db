/* Stand-in for the GriefPrevention plug-in: only the members this project calls, written from its callers. */
package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {
	public DataStore dataStore = new DataStore();
}
