/*
 * Base type for configured teleport targets, carrying the shared name, group and chance fields
 * plus static code that builds TPArea or TPLocation objects from stored data. Positions are
 * strings split by "<>": a world name, then one ":"-separated coordinate group for a location or
 * two groups for an area. decode reads this form, and encode writes it together with group and
 * chance under the target's name. checkGroup parses a player's last recorded position in the same
 * format so another player can follow them.
 */
package com.wordpress.dorneza.RandomTeleporter.ressources;

import com.wordpress.dorneza.RandomTeleporter.PluginMeta;

import java.util.AbstractMap.SimpleEntry;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public abstract class Teleport {
	
	/**
	 * Set only by subclass constructors once their inputs are accepted; while it is false, the
	 * subclass getters return null.
	 */
	protected boolean valid;
	
	public String name;
	public String group;
	public int chance;
	public TPType type;
	public int chanceMin;
	
	abstract public Location getMin();
	abstract public Location getMax();
	abstract public Location generate();
	abstract public String encodePosition();
	
	public static SimpleEntry<Player, Location> checkGroup(Player player) {
		SimpleEntry<Player, Location> nullEntry = new SimpleEntry<Player, Location>(null, null);
		
		PluginMeta data = PluginMeta.get();
		
		// Looks up the player this one joined. With no entry, or no stored lastTP, a pair of nulls
		// is returned.
		Player target = data.joined.get(player);
		if(target == null)
			return nullEntry;
		
		String encPos = data.tpData.getString(target.getName() + ".lastTP");
		if(encPos == null)
			return nullEntry;
		
		String[] split = encPos.split("<>");
		World world = Bukkit.getWorld(split[0]);
		// Only the single-group location form is accepted here; area strings or an unknown world
		// give the null pair.
		if(split.length == 2 && world != null) {
			double x, y, z;
			
			String[] coords = split[1].split(":");
			float yaw, pitch;
			
			try {
				x = Double.parseDouble(coords[0]);
				y = Double.parseDouble(coords[1]);
				z = Double.parseDouble(coords[2]);
			} catch(Exception e) {
				return nullEntry;
			}
			
			if(coords.length != 5 && coords.length != 3)
				return nullEntry;
			
			// With three fields, reading coords[3] throws; the exception is caught and the
			// position is returned without yaw and pitch.
			try {
				yaw = Float.parseFloat(coords[3]);
				pitch = Float.parseFloat(coords[4]);
			} catch(Exception e) {
				return new SimpleEntry<Player, Location>(target, new Location(world, x, y, z));
			}
			
			return new SimpleEntry<Player, Location>(target, new Location(world, x, y, z, yaw, pitch));
		}
		
		return nullEntry;
	}
	
	public boolean isValid() {
		return valid;
	}
	
	public static Teleport decode(ConfigurationSection data) {
		Teleport tp = decode(data.getString("position"));
		if(tp == null)
			return null;
		
		tp.name = data.getName();
		// A missing or empty group both become default, and chance is raised to at least 1.
		tp.group = data.getString("group", "default");
		tp.group = tp.group.isEmpty() ? "default" : tp.group;
		tp.chance = data.getInt("chance", 1);
		if(tp.chance < 1)
			tp.chance = 1;
		
		return tp;
	}
	
	public static Teleport decode(String positions) {
		if(positions == null || positions.isEmpty())
			return null;
		
		TPType tpt = TPType.NONE;
		String[] split = positions.split("<>");
		World world = Bukkit.getWorld(split[0]);
		
		// The field count selects the kind: world<>a:b:c<>d:e:f is an area and world<>a:b:c is a
		// location. An unloaded world leaves NONE, and null is returned.
		if(split.length == 3 && world != null)
			tpt = TPType.AREA;
		if(split.length == 2 && world != null)
			tpt = TPType.LOCATION;
		
		switch(tpt) {
			case AREA:
				TPArea tp = null;
				
				double xloc1, yloc1, zloc1;
				double xloc2, yloc2, zloc2;
				String[] coords1 = split[1].split(":");
				String[] coords2 = split[2].split(":");
				
				try {
					xloc1 = Double.parseDouble(coords1[0]);
					yloc1 = Double.parseDouble(coords1[1]);
					zloc1 = Double.parseDouble(coords1[2]);
					xloc2 = Double.parseDouble(coords2[0]);
					yloc2 = Double.parseDouble(coords2[1]);
					zloc2 = Double.parseDouble(coords2[2]);
				} catch(Exception e) {
					return null;
				}
				
				tp = new TPArea(new Location(world, xloc1, yloc1, zloc1), new Location(world, xloc2, yloc2, zloc2), world);
				tp.type = tpt;
				if(!tp.isValid())
					tp = null;
				
				return tp;
			case LOCATION:
				TPLocation tp2 = null;
				
				double x, y, z;
				String[] coords = split[1].split(":");
				float yaw, pitch;
				
				try {
					x = Double.parseDouble(coords[0]);
					y = Double.parseDouble(coords[1]);
					z = Double.parseDouble(coords[2]);
				} catch(Exception e) {
					return null;
				}
				
				// With five fields, yaw and pitch are read; if they fail to parse, the position is
				// kept without them.
				if(coords.length == 5) {
					try {
						yaw = Float.parseFloat(coords[3]);
						pitch = Float.parseFloat(coords[4]);
					} catch(Exception e) {
						tp2 = new TPLocation(new Location(world, x, y, z));
						tp2.type = tpt;
						if(!tp2.isValid())
							tp2 = null;
						
						return tp2;
					}
					
					tp2 = new TPLocation(new Location(world, x, y, z, yaw, pitch));
					tp2.type = tpt;
					if(!tp2.isValid())
						tp2 = null;
					
					return tp2;
				}
				
				// Any field count other than three or five falls through to default and yields
				// null.
				if(coords.length == 3) {
					tp2 = new TPLocation(new Location(world, x, y, z));
					tp2.type = tpt;
					if(!tp2.isValid())
						tp2 = null;
					
					return tp2;
				}
			default:
				break;
		}
		
		return null;
	}
	
	public ConfigurationSection encode() {
		YamlConfiguration sec = new YamlConfiguration();
		
		// Keys are nested under the target's name, matching decode(ConfigurationSection), which
		// takes the name from the section itself.
		sec.set(name + ".position", encodePosition());
		sec.set(name + ".group", group);
		sec.set(name + ".chance", chance);
		
		return sec;
	}
	
	public enum TPType {
		
		LOCATION("Location"),
		AREA("Area"),
		NONE("None");
		
		private final String name;
		
		private TPType(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
	}
}
