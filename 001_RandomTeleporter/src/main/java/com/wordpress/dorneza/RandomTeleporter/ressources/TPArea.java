/*
 * A box-shaped teleport target in one world, stored as per-axis minimum and maximum corners. Its
 * getters return null while it is invalid, which happens when it is built from any null corner or
 * world.
 */
package com.wordpress.dorneza.RandomTeleporter.ressources;

import org.bukkit.Location;
import org.bukkit.World;

public class TPArea extends Teleport {
	private Location locMin;
	private Location locMax;
	private World world;

	public TPArea(Location loc1, Location loc2, World world) {
		updateArea(loc1, loc2, world);
	}

	/**
	 * Sorts each axis separately: (10,64,-5) and (2,70,3) give min (2,64,-5) and max (10,70,3).
	 */
	public void updateArea(Location loc1, Location loc2, World world) {
		if ((loc1 == null) || (loc2 == null) || (world == null)) {
			setValid(false);
			return;
		}
		locMin = new Location(world, Math.min(loc1.getX(), loc2.getX()), Math.min(loc1.getY(), loc2.getY()), Math.min(loc1.getZ(), loc2.getZ()));
		locMax = new Location(world, Math.max(loc1.getX(), loc2.getX()), Math.max(loc1.getY(), loc2.getY()), Math.max(loc1.getZ(), loc2.getZ()));
		this.world = world;
		setValid(true);
	}

	/**
	 * setMin and setMax store corners unsorted, and this call re-sorts them from copies.
	 */
	public void updateArea() {
		updateArea(locMin.clone(), locMax.clone(), world);
	}

	public void setMin(Location locMin) {
		if (locMin == null)
			return;
		this.locMin = locMin;
	}

	public void setMax(Location locMax) {
		if (locMax == null)
			return;
		this.locMax = locMax;
	}

	public Location getMin() {
		if (!isValid())
			return null;
		return locMin;
	}

	public Location getMax() {
		if (!isValid())
			return null;
		return locMax;
	}

	public World getWorld() {
		if (!isValid())
			return null;
		return world;
	}

	public void setWorld(World world) {
		if (world == null)
			return;
		this.world = world;
	}
}
