/*
 * Acts as the plugin's entry point and the holder of the state its parts share. Bukkit passes each
 * command to onCommand, which hands it to the MainCmdExecutor, and onEnable loads config.yml,
 * registers the MainEventListener and looks up the Factions plugin. The executor and the listener
 * both get this instance and read and change its public maps and lists, so taskMap, cdMap, tpMap
 * and signList are where a pending teleport, a cooldown or a sign click is seen by both. config
 * stays null until onEnable has run.
 */
package com.wordpress.dorneza.RandomTeleporter;

import com.massivecraft.factions.P;
import com.wordpress.dorneza.RandomTeleporter.ressources.ConfigFileAccessor;
import com.wordpress.dorneza.RandomTeleporter.ressources.DynamicUtility;
import com.wordpress.dorneza.RandomTeleporter.ressources.SpecialLogger;
import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Core extends JavaPlugin {

	public FileConfiguration config;
	/**
	 * A key here marks a pending teleport: /rtp refuses a second one, and movement or damage
	 * removes the entry and cancels its task.
	 */
	public Map<Player, BukkitTask> taskMap = new HashMap<Player, BukkitTask>();
	/**
	 * Holds a millisecond timestamp per player, which /rtp subtracts from the current time to get
	 * the cooldown that remains.
	 */
	public Map<Player, Long> cdMap = new HashMap<Player, Long>();
	public Map<Integer, Teleport> tpMap = new HashMap<Integer, Teleport>();
	public List<Material> avoidList = new ArrayList<Material>();
	/**
	 * Players whose /rtp came from a sign click; /rtp removes an entry to let that one call pass
	 * without the command permission.
	 */
	public List<Player> signList = new ArrayList<Player>();
	/**
	 * Stays null when Factions is not installed, and /rtp tests for null to decide whether to
	 * check faction claims.
	 */
	protected P factions; 							//hook into factions.jar
	
	public int multipierCount = 0;
	public String mode;
	
	/**
	 * Declared before mce and mel because their constructors copy plugin.sl; placed after them,
	 * they would copy null.
	 */
	public SpecialLogger sl = new SpecialLogger(this);
	protected MainCmdExecutor mce = new MainCmdExecutor(this);
	protected MainEventListener mel = new MainEventListener(this);
	protected DynamicUtility du = new DynamicUtility(this);
	public ConfigFileAccessor cfa = new ConfigFileAccessor(this);
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		return mce.onCommand(sender, cmd, label, args);
	}
	
	@Override
	public void onEnable(){
		cfa.saveDefaultConfig("config.yml");
		// config must be assigned here, before the listener is registered, because every handler
		// and command reads plugin.config.
		config = cfa.loadConfig("config.yml");
		if (!du.configcheck())
			sl.log("Configuration file config.yml may be outdated. This can break the plugin and cause errors! Please use a valid version of the config!", Level.SEVERE);
		du.updateValues();
		Bukkit.getPluginManager().registerEvents(mel, this);
		
		if (Bukkit.getPluginManager().getPlugin("Factions") != null){
			factions = (P)Bukkit.getPluginManager().getPlugin("Factions");
			sl.log("Factions found and supported!", 1);
		} else {
			sl.log("Factions NOT found! Faction features will be diabled.", 2);
		}
		sl.log("Load complete!", 1);
	}
	
	@Override
	public void onDisable(){
		
	}
	
}
