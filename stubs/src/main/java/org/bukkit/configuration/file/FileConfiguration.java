/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
	/** Values missing here are read from these. */
	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	public abstract void loadFromString(String contents);

	public abstract String saveToString();
}
