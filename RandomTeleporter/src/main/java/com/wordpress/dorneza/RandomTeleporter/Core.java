/*
 * Main plugin class: the constructor stores the instance that get() returns, onEnable wires the
 * plugin up, and onDisable saves teleport data. onEnable first refreshes PluginMeta and records
 * the plugin name as the "[%plugin]" placeholder. It then looks up Factions, WorldEdit and
 * GriefPrevention, then loads messages, then the command handler, then the event listener.
 */
package com.wordpress.dorneza.RandomTeleporter;

import com.massivecraft.factions.Factions;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil.Depth;

import java.util.logging.Level;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {
    /**
     * Set by the constructor, so get() returns null until the server has created the plugin.
     */
    private static Core core;
 
	public Factions factions;
	public WorldEditPlugin worldedit;
	public GriefPrevention griefprevention;
 
    public Core() {
        core = this;
    }
 
    public static Core get() {
        return core;
    }
 
    public String me = "ExampleAdmin";
	
	@Override
	public void onEnable() {
		DLogUtil log = DLogUtil.get();
		PluginMeta data = PluginMeta.get();
		
		/* Using data now: */
		data.update();
		data.replace.put("[%plugin]", core.getName());
		
		/* Setup supported plugins: */
		factions = (Factions) Bukkit.getPluginManager().getPlugin("Factions");
		log.l(factions == null ? ChatColor.GOLD + "Factions not found, support disabled!" : ChatColor.DARK_GREEN + "Factions found, support enabled!", factions == null ? Level.WARNING : Level.INFO, Depth.NORMAL);
		worldedit = (WorldEditPlugin) Bukkit.getPluginManager().getPlugin("WorldEdit");
		log.l(worldedit == null ? ChatColor.GOLD + "WorldEdit not found, support disabled!" : ChatColor.DARK_GREEN + "WorldEdit found, support enabled!", worldedit == null ? Level.WARNING : Level.INFO, Depth.NORMAL);
		griefprevention = (GriefPrevention) Bukkit.getPluginManager().getPlugin("GriefPrevention");
		log.l(griefprevention == null ? ChatColor.GOLD + "GriefPrevention not found, support disabled!" : ChatColor.DARK_GREEN + "GriefPrevention found, support enabled!", griefprevention == null ? Level.WARNING : Level.INFO, Depth.NORMAL);
		
		/* Setup user messages: */
		MUtil.get().update();
		
		/* Setup commands: */
		MCmdHandler cmdHndl = MCmdHandler.get();
		// Every command declared in the plugin description goes to the one shared handler, which
		// then resolves subcommands by parent name.
		for (String cmd : this.getDescription().getCommands().keySet()) {
			this.getCommand(cmd).setExecutor(cmdHndl);
		}
		cmdHndl.update();
		
		/* Setup events: */
		Bukkit.getPluginManager().registerEvents(MEvtHandler.get(), this);
		
		/* Main setup complete: */
		log.l(ChatColor.DARK_GREEN + "Main setup done!", Level.INFO, Depth.NORMAL);
	}
	
	@Override
	public void onDisable() {
		// Persists teleport data when the plugin is disabled.
		PluginMeta.get().saveTpData();
	}
}
