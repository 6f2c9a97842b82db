/* Stand-in for the WorldEdit plug-in: only the members this project calls, written from its callers. */
package com.sk89q.worldedit.bukkit.selections;

import org.bukkit.Location;
import org.bukkit.World;

/** A box of blocks between two corners. */
public class Selection {
	private final World world;
	private final int[] min, max;

	public Selection(World world, int x1, int y1, int z1, int x2, int y2, int z2) {
		this.world = world;
		min = new int[] { Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2) };
		max = new int[] { Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2) };
	}

	public Location getMinimumPoint() {
		return new Location(world, min[0], min[1], min[2]);
	}

	public Location getMaximumPoint() {
		return new Location(world, max[0], max[1], max[2]);
	}

	public World getWorld() {
		return world;
	}
}
