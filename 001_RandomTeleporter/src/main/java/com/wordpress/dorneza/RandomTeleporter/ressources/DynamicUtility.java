/*
 * Loads teleport targets from config.yml into the plugin's shared tpMap, picks a weighted random
 * destination from it and schedules the teleport. updateValues must run first, since it rebuilds
 * tpMap, multipierCount and avoidList, which getRndLocation reads. callTeleport delays the move
 * and records it in taskMap and cdMap, while removeTeleport and configcheck work on the config
 * alone.
 */
package com.wordpress.dorneza.RandomTeleporter.ressources;

import com.wordpress.dorneza.RandomTeleporter.Core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class DynamicUtility {

	private final Core plugin;

	private SpecialLogger sl;

	public DynamicUtility(Core instance) {
		plugin = instance;
		sl = plugin.sl;
	}

	public void updateValues() {
		sl.log("Updating config!", 3);
		plugin.config = plugin.cfa.loadConfig("config.yml");

		// Clearing before the mode check means a rejected config leaves no teleports loaded.
		plugin.tpMap.clear();
		plugin.multipierCount = 0;

		plugin.mode = plugin.config.getString("mode")
				.toLowerCase();
		List<String> modes = Arrays.asList("location", "area", "both");
		if (!modes.contains(plugin.mode)) {
			sl.log("Config error! Unsupported mode '"
					+ plugin.mode
					+ "'! Plugin disabled!", Level.SEVERE);
			Bukkit.getPluginManager().disablePlugin(plugin);
			return;
		}

		ConfigurationSection confSec = plugin.config.getConfigurationSection("Teleports");

		if (confSec == null || confSec.equals("")) {
			sl.log("No data for 'Teleports:' in the config!", Level.WARNING);
			return;
		}
		List<ConfigurationSection> decode = new ArrayList<ConfigurationSection>();
		// Only top-level keys are read; mode "both" keeps every entry, otherwise only entries
		// whose type matches the mode, ignoring case.
		for (String entry : confSec.getKeys(false)) {
			if (plugin.mode.equalsIgnoreCase("both")
					|| plugin.mode.equalsIgnoreCase(confSec.getString(entry + ".type"))) {
				decode.add(confSec.getConfigurationSection(entry));
			}
		}
		if (decode.isEmpty()) {
			sl.log("No valid data for mode: '" + plugin.mode + "' in the config!", Level.WARNING);
			return;
		}

		for (ConfigurationSection tpEntry : decode) {
			String entry = tpEntry.getName();

			Teleport tp = null;
			String temp = tpEntry.getString("type").toLowerCase();

			if (temp.equalsIgnoreCase("location")) {
				TPLocation location = StaticUtility.decodeTPLocation(tpEntry.getString("position"));
				if (location != null) {
					tp = location;
					tp.setName(entry);
				}
			} else if (temp.equalsIgnoreCase("area")) {
				TPArea area = StaticUtility.decodeTPArea(tpEntry.getString("position"));
				if (area != null) {
					tp = area;
					tp.setName(entry);
				}
			}
			if (tp == null) {
				sl.log("Teleport " + entry + " is NOT a valid " + (plugin.mode.equals("area") ? "area" : plugin.mode.equals("location") ? "location" : "area or location") + "!", Level.WARNING);
			} else {
				sl.log("Teleport " + entry + " is valid!", 4);
				// A missing or non-positive chance_multiplier is forced to 1 and written back to
				// config.yml, so every loaded teleport gets at least one slot.
				int multiplier = tpEntry.getInt("chance_multiplier");
				if (multiplier < 1) {
					multiplier = 1;
					tpEntry.set("chance_multiplier", 1);
					plugin.cfa.saveConfig("config.yml", plugin.config);
				}
				// Keys are running totals: multipliers 2 and 3 give keys 2 and 5 with
				// multipierCount 5, which getRndLocation treats as weight boundaries.
				plugin.tpMap.put(multiplier + plugin.multipierCount, tp);
				plugin.multipierCount += multiplier;
			}
		}
		if (plugin.tpMap.isEmpty()) {
			sl.log("No valid data for mode: '" + plugin.mode + "' was loaded!", Level.WARNING);
		} else {
			// avoidList is not cleared on reload; the contains check keeps repeated reloads from
			// adding a material twice, and names Material does not know are skipped.
			List<String> temp = plugin.config.getStringList("area_avoid");
			sl.log("Materials to add: " + temp.toString(), 3);
			if (!temp.isEmpty()) {
				for (String entry : temp) {
					Material mat = Material.getMaterial(entry);
					sl.log("Added unsafe material: " + mat, 3);
					if ((mat != null) && (!plugin.avoidList.contains(mat)))
						plugin.avoidList.add(mat);
				}
			}
		}
	}

	public Location getRndLocation() {
		if (plugin.tpMap.isEmpty())
			return null;
		Random rnd = new Random();
		// A draw in 1..multipierCount walks up to the next key; with keys 2 and 5, draws 1–2 pick
		// the first teleport and 3–5 the second.
		int randomized = rnd.nextInt(plugin.multipierCount) + 1;
		while (!plugin.tpMap.containsKey(randomized)) {
			randomized += (randomized > plugin.multipierCount) ? -plugin.multipierCount : 1;
		}

		Teleport tp = plugin.tpMap.get(randomized);
		Location loc = null;
		if ((tp instanceof TPArea)) {
			World world = ((TPArea) tp).getWorld();
			int maxHeight = world.getMaxHeight();
			Location max = ((TPArea) tp).getMax();
			Location min = ((TPArea) tp).getMin();
			// Random.nextInt needs a positive bound, so the area must span at least one block in X
			// and Z, and in Y when not surface-only.
			int x = (int) (rnd.nextInt((int) (max.getX() - min.getX())) + min.getX());
			int z = (int) (rnd.nextInt((int) (max.getZ() - min.getZ())) + min.getZ());
			int y;
			if (plugin.config.getBoolean("area_only_to_surface"))
				y = (int) max.getY() + 1;
			else {
				y = (int) (rnd.nextInt((int) (max.getY() - min.getY())) + min.getY()) + 1;
			}
			// Walks down from the start height to find a solid block under two air blocks,
			// stopping at min Y; an avoided floor or no match returns null.
			while (true) {
				if ((y + 1 < maxHeight)
						&& (!world.getBlockAt(x, y - 1, z).getType().equals(Material.AIR))
						&& (world.getBlockAt(x, y, z).getType().equals(Material.AIR))
						&& (world.getBlockAt(x, y + 1, z).getType().equals(Material.AIR))) {
					if (plugin.avoidList.contains(world.getBlockAt(x, y - 1, z).getType())) {
						return null;
					}
					loc = new Location(world, x + 0.5, y, z + 0.5);
					return loc;
				}

				sl.log("Teleport to " + world.getBlockAt(x, y, z).toString() + " failed.", 5);
				y--;
				if (!(y > min.getY()))
					break;
			}
			return null;
		}
		if ((tp instanceof TPLocation)) {
			Location location = ((TPLocation) tp).getLoc();
			// Copying the stored Location leaves the teleport unchanged if the caller modifies the
			// result.
			loc = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
		}
		return loc;
	}

	public void callTeleport(final Player player, final Location location) {
		// Seconds are turned into server ticks at 20 per second, so 2.5 becomes 50; the bypass
		// permission gives 0.
		long delay = (long) (player.hasPermission("randomteleporter.bypass.delay") ? 0.0D : plugin.config.getDouble("delay_for_tp") * 20.0D);
		BukkitTask task = new BukkitRunnable() {
			public void run() {
				plugin.cdMap.put(player, System.currentTimeMillis());
				player.teleport(location);
				plugin.taskMap.remove(player);
				player.sendMessage(plugin.config.getString("Messages.done"));
			}
		}.runTaskLater(plugin, delay);
		if (!location.getChunk().isLoaded()) {
			location.getChunk().load(true);
		}
		plugin.taskMap.put(player, task);
	}

	public boolean removeTeleport(String name) {
		// Deletes the entry from the saved config only; tpMap keeps it until updateValues
		// rebuilds.
		boolean exist = plugin.config.getConfigurationSection("Teleports") != null && plugin.config.getConfigurationSection("Teleports").getKeys(false).contains(name);
		if (exist) {
			plugin.config.set("Teleports." + name, null);
			plugin.cfa.saveConfig("config.yml", plugin.config);
			return true;
		}
		return false;
	}

	public boolean configcheck() {
		double requiredConfig = 1.24D;
		int pV = 0;
		int cV = 0;
		int rV = 0;
		try {
			// Versions are scaled by 1000 and truncated: config 1.24 gives 1240, so the check
			// passes only for 1240 ≤ config ≤ plugin version; a plugin version that is not a plain
			// decimal returns false.
			pV = (int) (Double.parseDouble(plugin.getDescription().getVersion()) * 1000.0D);
			cV = (int) (plugin.config.getDouble("config_version") * 1000.0D);
			rV = (int) (requiredConfig * 1000.0D);
		} catch (NumberFormatException e) {
			return false;
		}
		return (cV >= rV) && (cV <= pV);
	}
}
