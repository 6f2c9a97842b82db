/* Stand-in for the GriefPrevention plug-in: only the members this project calls, written from its callers. */
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;

/** Land claimed from one corner to the other, at every height. */
public class Claim {
	private final String world;
	private final int minX, minZ, maxX, maxZ;

	public Claim(String world, int x1, int z1, int x2, int z2) {
		this.world = world;
		minX = Math.min(x1, x2);
		minZ = Math.min(z1, z2);
		maxX = Math.max(x1, x2);
		maxZ = Math.max(z1, z2);
	}

	boolean contains(Location location) {
		return location.getWorld().getName().equals(world) && location.getBlockX() >= minX && location.getBlockX() <= maxX
				&& location.getBlockZ() >= minZ && location.getBlockZ() <= maxZ;
	}
}
