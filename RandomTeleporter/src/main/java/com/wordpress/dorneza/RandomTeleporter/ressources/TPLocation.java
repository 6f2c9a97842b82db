/*
 * Holds one fixed teleport destination: generate returns the stored point unchanged, and both
 * bounds equal it once valid.
 */
package com.wordpress.dorneza.RandomTeleporter.ressources;

import com.wordpress.dorneza.RandomTeleporter.utilities.SMiscUtil;

import org.bukkit.Location;

public class TPLocation extends Teleport {
	
	private Location loc;
	
	public TPLocation(Location loc) {
		// A null location leaves valid false, so decode drops the object.
		if(loc == null)
			return;
		
		this.loc = loc;
		this.type = TPType.LOCATION;
		this.valid = true;
	}
	
	public boolean update(Location loc) {
		if(loc == null)
			return false;
		
		this.loc = loc;
		return true;
	}
	
	@Override
	public Location getMin() {
		if(!isValid())
			return null;
		
		return loc;
	}
	
	@Override
	public Location getMax() {
		if(!isValid())
			return null;
		
		return loc;
	}
	
	@Override
	public Location generate() {
		return loc;
	}

	@Override
	public String encodePosition() {
		// Writes x, y, z, yaw and pitch rounded to three decimals, which decode reads back as a
		// location with a facing.
		return loc.getWorld().getName() + "<>" + SMiscUtil.roundToDecimals(loc.getX(), 3) + ":" + SMiscUtil.roundToDecimals(loc.getY(), 3) + ":" + SMiscUtil.roundToDecimals(loc.getZ(), 3) + ":" + SMiscUtil.roundToDecimals(loc.getYaw(), 3) + ":" + SMiscUtil.roundToDecimals(loc.getPitch(), 3);
	}

}
