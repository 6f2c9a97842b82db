/*
 * Describes a box-shaped teleport region in one world and picks a random standing spot inside it.
 * The constructor and update turn two corner points into per-axis minimum and maximum corners.
 * generate then samples random columns and rejects any column inside a Factions or GriefPrevention
 * claim, unless the plugin settings allow claims. It then scans the column for two passable blocks
 * above acceptable ground, using validateFreeSpot and validateGroundSpot to apply the water, lava,
 * midair and avoid settings from PluginMeta. encodePosition writes the corners back in the form
 * Teleport.decode reads as an area.
 */
package com.wordpress.dorneza.RandomTeleporter.ressources;

import com.massivecraft.factions.entity.BoardColls;
import com.massivecraft.mcore.ps.PS;
import com.wordpress.dorneza.RandomTeleporter.Core;
import com.wordpress.dorneza.RandomTeleporter.PluginMeta;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class TPArea extends Teleport {
	
	/**
	 * Plugin settings consulted by every claim and block check below.
	 */
	private PluginMeta data = PluginMeta.get();
	
	private Location locMin, locMax;
	private World world;
	
	public TPArea(Location loc1, Location loc2, World world) {
		// If any argument is null, valid stays false and decode discards the object.
		if(update(loc1, loc2, world) == false)
			return;
		this.type = TPType.AREA;
		this.valid = true;
	}
	
	public boolean update(Location loc1, Location loc2, World world) {
		if(loc1 == null || loc2 == null || world == null)
			return false;
		
		// Corners are sorted per axis, so they may be passed in any order; for example (10,5,-2)
		// and (3,9,4) give min (3,5,-2) and max (10,9,4).
		this.locMin = new Location(world, Math.min(loc1.getX(), loc2.getX()), Math.min(loc1.getY(), loc2.getY()), Math.min(loc1.getZ(), loc2.getZ()));
		this.locMax = new Location(world, Math.max(loc1.getX(), loc2.getX()), Math.max(loc1.getY(), loc2.getY()), Math.max(loc1.getZ(), loc2.getZ()));
		this.world = world;
		return true;
	}
	
	@Override
	public Location getMin() {
		if(!isValid())
			return null;
		
		return locMin;
	}
	
	@Override
	public Location getMax() {
		if(!isValid())
			return null;
		
		return locMax;
	}
	
	public World getWorld() {
		if(!isValid())
			return null;
		
		return world;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public Location generate() {
		Random rnd = new Random();
		
		int counter = 0;
		int y;
		
		int minx = locMin.getBlockX();
		int maxx = locMax.getBlockX();
		int minz = locMin.getBlockZ();
		int maxz = locMax.getBlockZ();
		int miny = locMin.getBlockY();
		int maxy = locMax.getBlockY();
		
		Location checkLoc = new Location(world, 0, 64, 0);
		
		boolean valid;
		
		while(true) {
			// pick a random column that is not inside a claim
			int x = rnd.nextInt(maxx - minx + 1) + minx;
			int z = rnd.nextInt(maxz - minz + 1) + minz;
			checkLoc.setX(x);
			checkLoc.setZ(z);
			
			// A true setting permits claimed land and skips the lookup by short-circuit; otherwise
			// the column must belong to no faction.
			boolean validFactions = data.factionsClaim || BoardColls.get().getFactionAt(PS.valueOf(checkLoc)).isNone();
			boolean validGriefPrevention = data.griefPrevetionClaim || Core.get().griefprevention.dataStore.getClaimAt(checkLoc, true, null) == null;
			
			valid = validFactions && validGriefPrevention;
			
			// Claimed columns are retried until counter reaches data.tries; if the last try is
			// still claimed, no location is returned.
			if(++counter < data.tries && !valid)
				continue;
			
			if(!valid)
				return null;
			
			valid = false;
			
			// search the column for two free blocks above a usable ground block
			if(!data.underground) {
				// Surface mode starts at a random height within the area and scans down.
				y = rnd.nextInt(maxy - miny + 1) + miny;
				// When both blocks are free but the ground fails, the scan steps down one.
				// Otherwise it steps down two, or one when only the lower block was free; for
				// example, y=70 with a solid lower block moves to 68.
				do {
					boolean validBottom = validateFreeSpot(world.getBlockAt(x, y, z));
					boolean validUpper = validateFreeSpot(world.getBlockAt(x, y + 1, z));
					
					if(validBottom && validUpper) {
						if(validateGroundSpot(world.getBlockAt(x, y - 1, z)))
							valid = true;
						else
							y--;
					} else {
						if(validBottom)
							y++;
						y -= 2;
					}
					
				} while(y > miny && !valid);
			} else {
				y = rnd.nextInt(maxy - miny + 1) + miny;
				
				int by, ty;
				ty = by = y;
				// by searches downward toward miny and ty searches upward toward maxy, one step
				// each per pass, until either finds a spot or both run out of range.
				do {
					if(by > miny) {
						boolean validBottom = validateFreeSpot(world.getBlockAt(x, by, z));
						boolean validUpper = validateFreeSpot(world.getBlockAt(x, by + 1, z));
						
						if(validBottom && validUpper) {
							if(validateGroundSpot(world.getBlockAt(x, by - 1, z))) {
								valid = true;
								y = by;
							} else
								by--;
						} else {
							if(validBottom)
								by++;
							by -= 2;
						}
					}
					
					if(ty < maxy && !valid) {
						boolean validBottom = validateFreeSpot(world.getBlockAt(x, ty, z));
						boolean validUpper = validateFreeSpot(world.getBlockAt(x, ty + 1, z));
						
						if(validBottom && validUpper) {
							if(validateGroundSpot(world.getBlockAt(x, ty - 1, z))) {
								valid = true;
								y = ty;
							} else
								ty++;
						} else {
							// Mirrors the downward step: a free upper block moves up by one, so
							// that block becomes the next lower block tested; otherwise the scan
							// moves up two.
							if(validUpper)
								ty--;
							ty += 2;
						}
					}
					
				} while((by > miny || ty < maxy) && !valid);
			}
			
			// Ends the retry loop once a spot is found or the try budget is spent.
			if(++counter >= data.tries || valid)
				break;
		}
		
		if(!valid)
			return null;
		
		checkLoc.setY(y);
		// Centres the player on the block horizontally; checkLoc is created anew on each call.
		return checkLoc.add(0.5, 0, 0.5);
	}
	
	@SuppressWarnings("deprecation")
	private boolean validateFreeSpot(Block block) {
		Material m = block.getType();
		// Air counts as free. Flowing or still water counts only when data.water is set, and
		// flowing or still lava only when data.lava is set.
		return (block.isEmpty() || ((m == Material.WATER || m == Material.STATIONARY_WATER) && data.water) || ((m == Material.LAVA || m == Material.STATIONARY_LAVA) && data.lava));
	}
	
	@SuppressWarnings("deprecation")
	private boolean validateGroundSpot(Block block) {
		Material m = block.getType();
		// Air below is accepted only when data.midair is set; any other material passes unless it
		// appears in data.avoid.
		if(block.isEmpty() && !data.midair)
			return false;
		
		return !data.avoid.contains(m);
	}

	@Override
	public String encodePosition() {
		Location locMin = getMin();
		Location locMax = getMax();
		// Coordinates are cast to int, which truncates toward zero, so -3.7 becomes -3; the two
		// corners are joined as world<>x:y:z<>x:y:z.
		return getWorld().getName() + "<>" + ((int) locMin.getX()) + ":" + ((int) locMin.getY()) + ":" + ((int) locMin.getZ()) + "<>" + ((int) locMax.getX()) + ":" + ((int) locMax.getY()) + ":" + ((int) locMax.getZ());
	}

}
