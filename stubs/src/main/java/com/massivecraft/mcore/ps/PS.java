/* Stand-in for the Factions plug-in: only the members this project calls, written from its callers. */
package com.massivecraft.mcore.ps;

import org.bukkit.Location;

/** The chunk of a location. */
public final class PS {
	private final String chunk;

	private PS(String chunk) {
		this.chunk = chunk;
	}

	public static PS valueOf(Location location) {
		return new PS(location.getWorld().getName() + ":" + (location.getBlockX() >> 4) + ":" + (location.getBlockZ() >> 4));
	}

	@Override
	public String toString() {
		return chunk;
	}
}
