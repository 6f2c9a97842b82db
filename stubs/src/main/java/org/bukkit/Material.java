/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit;

public enum Material {
	AIR, BEDROCK, DIRT, GRASS, WATER, STATIONARY_WATER, LAVA, STATIONARY_LAVA, CACTUS, FIRE, SIGN, WALL_SIGN, SIGN_POST
}
