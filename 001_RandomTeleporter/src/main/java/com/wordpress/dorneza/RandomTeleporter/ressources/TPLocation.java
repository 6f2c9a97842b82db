/*
 * Wraps one fixed Location as a Teleport that is valid only when built with a non-null location;
 * getLoc returns null otherwise.
 */
package com.wordpress.dorneza.RandomTeleporter.ressources;

import org.bukkit.Location;

public class TPLocation extends Teleport {
	private Location loc;

	public TPLocation(Location loc) {
		if (loc == null) {
			setValid(false);
			return;
		}
		this.loc = loc;
		setValid(true);
	}

	public void setLoc(Location loc) {
		if (loc == null)
			return;
		this.loc = loc;
	}

	public Location getLoc() {
		if (!isValid())
			return null;
		return loc;
	}
}
