/*
 * Keeps the plugin's shared runtime state in one lazily created instance: the loaded config and
 * tpData YAML, the settings MUtil derives from config, and per-player maps for pending teleports,
 * start points, invites and joins. update reloads config first, then the logger, language and
 * tpData, because the logger and language read their settings from that config. saveConfig first
 * copies the in-memory teleports back into config through MUtil.saveTeleports, so teleport edits
 * made in memory reach the file.
 */
package com.wordpress.dorneza.RandomTeleporter;

import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLangUtil;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil.Depth;
import com.wordpress.dorneza.RandomTeleporter.utilities.DYmlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class PluginMeta {
	
	private static PluginMeta meta;
	
	/**
	 * Assigning meta here is what get() relies on, since it discards the result of new.
	 */
	PluginMeta(){
		meta = this;
	}
	
	public static PluginMeta get(){
		if(meta==null){
			new PluginMeta();
		}
		return meta;
	}
	
	/**
	 * Updates every option that can be updated.
	 */
	public void update(){

		updateConfig();
		// Compares the config against version 1.29; a failed check only logs a severe message and
		// loading continues.
		if(!DYmlUtil.get().configcheck(1.29d, config)){
			DLogUtil log = DLogUtil.get();
			log.l(
					ChatColor.DARK_RED+
					"Configuration file config.yml may be outdated. This can break the plugin and cause erros!"+
					" Please use always the latest version of the config!"
					, Level.SEVERE, Depth.FEW
				);
		}
		updateLogger();
		updateLanguage();
		updateTpData();
		
	}
	
	/**
	 * Reloads the named config file from disk to RAM.
	 */
	public void updateConfig(){
		DYmlUtil ymlUtil = DYmlUtil.get();
		
		ymlUtil.saveDefaultResource("config.yml");
		// Replaces the config object, so settings derived from the old one stay in force until
		// MUtil.update runs again.
		config = ymlUtil.loadConfiguration("config.yml");
		
		DLogUtil.get().l(ChatColor.GOLD+"config.yml"+ChatColor.DARK_GREEN+"was loaded from file.", Level.INFO, Depth.MORE);
	}
	
	/**
	 * Saves the current config to disk
	 */
	public void saveConfig(){
		DYmlUtil ymlUtil = DYmlUtil.get();
		
		MUtil.get().saveTeleports();
		ymlUtil.saveConfiguration(config,"config.yml");
		
		DLogUtil.get().l(ChatColor.GOLD+"config.yml"+ChatColor.DARK_GREEN+"was saved to file.", Level.INFO, Depth.MORE);
	}
	
	/**
	 * Reloads the tpData file from disk to RAM.
	 */
	public void updateTpData(){
		DYmlUtil ymlUtil = DYmlUtil.get();
		
		ymlUtil.saveDefaultResource("tpData.yml");
		// Replaces the in-memory tpData; lastUsed and lastTP values set since the last saveTpData
		// are lost.
		tpData = ymlUtil.loadConfiguration("tpData.yml");
		
		DLogUtil.get().l(ChatColor.GOLD+"tpData.yml"+ChatColor.DARK_GREEN+"was loaded from file.", Level.INFO, Depth.MUCH);
	}
	
	/**
	 * Saves the current tpData to disk
	 */
	public void saveTpData(){
		DYmlUtil ymlUtil = DYmlUtil.get();
		
		ymlUtil.saveConfiguration(tpData,"tpData.yml");
		
		DLogUtil.get().l(ChatColor.GOLD+"tpData.yml"+ChatColor.DARK_GREEN+"was saved to file.", Level.INFO, Depth.MUCH);
	}
	
	
	/**
	 * Updates the logger settings from the config.
	 */
	public void updateLogger(){
		//load stuff from config
		DLogUtil log = DLogUtil.get();
		log.update(config);
		
		log.l(ChatColor.DARK_GREEN+"Logger was updated.", Level.INFO, Depth.MUCH);
	}
	
	
	/**
	 * Loads a new language file based upon the config-entry.
	 */
	public void updateLanguage(){
		// The language to load is taken from the "language" key of the current config, so
		// updateConfig must have run first.
		DLangUtil.get().update(config.getString("language"));
		DLogUtil.get().l(ChatColor.DARK_GREEN+"Language file was loaded.", Level.INFO, Depth.MORE);
	}

	//LOCAL GLOBAL MISC
	public Map<String, String> replace = new HashMap<String, String>();
	
	public FileConfiguration config;
	public FileConfiguration tpData;
	
	public boolean underground;
	public boolean midair;
	public boolean water;
	public boolean lava;
	
	/**
	 * Also forced true by MUtil when the matching Core field is null.
	 */
	public boolean griefPrevetionClaim;
	public boolean factionsClaim;
	
	/**
	 * How many attempts a teleport gets to find a spot; used in the failure message of
	 * getRandomLocation.
	 */
	public int tries;
	
	public List<Material> avoid;
	
	public int signTagLine;
	public int signGroupLine;
	public String signTag;
	public ChatColor signColor;
	
	/**
	 * Holds one scheduled teleport per player; a new callTeleport for the same player overwrites
	 * the entry without cancelling the earlier task.
	 */
	public Map<Player, BukkitTask> tasks = new HashMap<Player, BukkitTask>();
	/**
	 * Where each pending teleport was started; move_tolerance is measured from there.
	 */
	public Map<Player, Location> tpStarts = new HashMap<Player, Location>();
	public Map<Player, List<Player>> invites = new HashMap<Player, List<Player>>();
	public Map<Player, Player> joined = new HashMap<Player, Player>();
	
	/**
	 * Both stay null until MUtil.setupTeleports runs; chances holds each group's total weight,
	 * which is the bound of the random draw.
	 */
	public Map<String, List<Teleport>> teleports;
	public Map<String, Integer> chances;

}
