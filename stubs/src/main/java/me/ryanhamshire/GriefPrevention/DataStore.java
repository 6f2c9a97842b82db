/* Stand-in for the GriefPrevention plug-in: only the members this project calls, written from its callers. */
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class DataStore {
	/** The claims; the stand-in server adds them. */
	public final List<Claim> claims = new ArrayList<Claim>();

	/** The claim at the location, or null; claims span every height, so ignoreHeight changes nothing. */
	public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
		for (Claim claim : claims) {
			if (claim.contains(location)) {
				return claim;
			}
		}
		return null;
	}
}
