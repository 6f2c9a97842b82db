/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit;

public class Chunk {
	private boolean loaded;

	public boolean isLoaded() {
		return loaded;
	}

	public boolean load(boolean generate) {
		loaded = true;
		return true;
	}
}
