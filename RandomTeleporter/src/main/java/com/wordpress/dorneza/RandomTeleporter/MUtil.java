/*
 * Reads the shared config into the PluginMeta singleton, turns each group's teleports into
 * weighted chance ranges, picks a random destination from them and schedules delayed player
 * teleports. update runs setupSettings, setupTeleports and setupSignData, and all three read
 * data.config, so PluginMeta.updateConfig must have loaded it first. The chanceMin values and
 * group totals built by setupTeleports are what getRandomLocation draws against. callTeleport
 * records each scheduled task and its start location in shared per-player maps, and the task
 * removes its own entry when it fires.
 */
package com.wordpress.dorneza.RandomTeleporter;

import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLangUtil;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil.Depth;
import com.wordpress.dorneza.RandomTeleporter.utilities.SMiscUtil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class MUtil {
	
	private PluginMeta data;
	private DLogUtil log;
	private DLangUtil lang;
	
	public MUtil() {
		data = PluginMeta.get();
		log = DLogUtil.get();
		lang = DLangUtil.get();
		
		// get() ignores the result of new, so this assignment is what makes the new object
		// reachable as the shared instance.
		inst = this;
	}
	
	private static MUtil inst;
	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static MUtil get() {
		if(inst==null) {
			new MUtil();
		}
		return inst;
	}
	
	
	
	/**
	 * Updates all data, every class needs to load from file.
	 */
	public void update(){
		
		// Each step overwrites its PluginMeta fields from data.config, so calling update again
		// after a config reload replaces the old values.
		setupSettings();
		setupTeleports();
		setupSignData();
		
	}
	
	/**
	 * Extracts all relevant options from the config and saves
	 * them in the meta.
	 */
	public void setupSettings(){
		log.l(ChatColor.DARK_GREEN+"Loading settings ...", Level.INFO, Depth.NORMAL);
		
		List<Material> materials = new ArrayList<Material>();
		
		// A missing "avoid" key yields an empty list, so nothing is avoided.
		for(String name : data.config.getStringList("avoid")){
			try {
				log.l(ChatColor.DARK_GREEN+"'"+ChatColor.GOLD+name+ChatColor.DARK_GREEN+"' will be avoided.", Level.INFO, Depth.MORE);
				// valueOf needs the exact enum constant name, so "stone" fails where "STONE"
				// works; a failing name is logged and skipped rather than stopping the loop.
				materials.add(Material.valueOf(name));
			} catch (Exception e) {
				log.l(ChatColor.DARK_RED+"'"+ChatColor.GOLD+name+ChatColor.DARK_RED+"' is not a valid material!", Level.WARNING, Depth.FEW);
			}
		}
		
		data.avoid		= materials;

		FileConfiguration config = data.config;
		// The flag becomes true whenever Core's griefprevention field is null, whatever the config
		// says; the factions flag below follows the same rule.
		data.griefPrevetionClaim	= (config.getBoolean("griefPrevetionClaim")	||	Core.get().griefprevention==null);
		log.l(ChatColor.DARK_GREEN+"GriefPrevention: "+ChatColor.GOLD+data.griefPrevetionClaim, Level.INFO, Depth.MUCH);
		data.factionsClaim			= (config.getBoolean("factionsClaim")		||	Core.get().factions==null);
		log.l(ChatColor.DARK_GREEN+"Factions: "+ChatColor.GOLD+data.factionsClaim, Level.INFO, Depth.MUCH);
		data.underground	 		=  config.getBoolean("underground");
		log.l(ChatColor.DARK_GREEN+"Underground: "+ChatColor.GOLD+data.underground, Level.INFO, Depth.MORE);
		data.midair				 	=  config.getBoolean("midair");
		log.l(ChatColor.DARK_GREEN+"Midair: "+ChatColor.GOLD+data.midair, Level.INFO, Depth.MORE);
		data.water				 	=  config.getBoolean("water");
		log.l(ChatColor.DARK_GREEN+"Water: "+ChatColor.GOLD+data.water, Level.INFO, Depth.MORE);
		data.lava					=  config.getBoolean("lava");
		log.l(ChatColor.DARK_GREEN+"Lava: "+ChatColor.GOLD+data.lava, Level.INFO, Depth.MORE);
		// Falls back to 100 when the key is absent.
		data.tries					=  config.getInt("tries", 100);
		
	}
	
	public void setupTeleports() {
		log.l(ChatColor.DARK_GREEN+"Loading teleports ...", Level.INFO, Depth.NORMAL);
		
		Map<String, List<Teleport>> teleports = new HashMap<String, List<Teleport>>();
		Map<String, Integer> chances = new HashMap<String, Integer>();
		ConfigurationSection confSec = data.config.getConfigurationSection("Teleports");
		
		// Empty maps are still assigned, so later lookups find an empty map rather than a null or
		// stale one.
		if(confSec==null || confSec.getKeys(false).isEmpty()) {
			log.l(ChatColor.DARK_RED+"No data for '"+ChatColor.GOLD+"Teleports:"+ChatColor.DARK_RED+"' in the config!", Level.WARNING, Depth.FEW);
			data.teleports = teleports;
			data.chances = chances;
		}else {
			for(String tpName : confSec.getKeys(false)) {
				// decode returns null for an entry it cannot read; that entry is logged and left
				// out of every group.
				Teleport tp = Teleport.decode(confSec.getConfigurationSection(tpName));
				if(tp==null) {
					log.l(ChatColor.DARK_RED+"Teleport named '"+ChatColor.GOLD+tpName+ChatColor.DARK_RED+"' is not valid!", Level.SEVERE, Depth.FEW);
					continue;
				}
				List<Teleport> subList = teleports.get(tp.group);
				if(subList==null) {
					subList=new ArrayList<Teleport>();
					teleports.put(tp.group, subList);
				}
					
				subList.add(tp);
				
				//setup chance
				Integer chanceMin = chances.get(tp.group);
				// The first teleport of a group starts its range at 0.
				if(chanceMin==null) {
					chanceMin=0;
				}
				// Each teleport's range is [chanceMin, chanceMin+chance) and the map keeps the
				// running total. With chances 30 and 70 in one group, the first gets [0,30), the
				// second [30,100), and the group total becomes 100.
				tp.chanceMin=chanceMin;
				chances.put(tp.group, chanceMin+tp.chance);
				
				log.l(ChatColor.GOLD+tp.type.toString()+ChatColor.DARK_GREEN+" '"+ChatColor.GOLD+tp.name+ChatColor.DARK_GREEN+
						"' loaded into group '"+ChatColor.GOLD+tp.group+ChatColor.DARK_GREEN+"' with chance "+
						ChatColor.GOLD+tp.chance+ChatColor.DARK_GREEN+".", Level.INFO, Depth.MORE);
			}

			data.teleports = teleports;
			data.chances = chances;
		}
	}
	
	
	public void saveTeleports() {
		log.l(ChatColor.DARK_GREEN+"Saving teleports ...", Level.INFO, Depth.MORE);
		
		for(Entry<String, List<Teleport>> entry : data.teleports.entrySet()) {
			for(Teleport tp : entry.getValue()) {
				// encode returns a section holding the teleport under its own name, so that inner
				// section is copied to "Teleports.<name>" in the in-memory config; nothing reaches
				// disk until PluginMeta.saveConfig writes it.
				data.config.set("Teleports."+tp.name, tp.encode().getConfigurationSection(tp.name));
				log.l(ChatColor.GOLD+tp.type.toString()+ChatColor.DARK_GREEN+" '"+ChatColor.GOLD+tp.name+ChatColor.DARK_GREEN+
						"' from group '"+ChatColor.GOLD+tp.group+ChatColor.DARK_GREEN+"' with chance "+
						ChatColor.GOLD+tp.chance+ChatColor.DARK_GREEN+" saved to RAM-config.", Level.INFO, Depth.MUCH);
			}
		}
	
	}
	
	/**
	 * Extracts all relevant values about the sign texts.
	 */
	public void setupSignData() {
		// getInt gives 0 for a missing key, which fails the 1 to 4 check below and is replaced by
		// the default.
		data.signTagLine	= data.config.getInt("sign.tag_line");
		data.signGroupLine	= data.config.getInt("sign.group_line");
		data.signTag		= data.config.getString("sign.tag");
		
		//Check amount -> corrects to defaults
		if(data.signTagLine<=0 || data.signTagLine>4){
			log.l(ChatColor.DARK_RED+"The signtag '"+ChatColor.GOLD+data.signTag+ChatColor.DARK_RED+"' can not be on line '"+ChatColor.GOLD+data.signTagLine+ChatColor.DARK_RED+"'.", Level.WARNING, Depth.FEW);
			data.signTagLine = 2;
			log.l(ChatColor.DARK_RED+"Setting required line for signtag to default value '"+ChatColor.GOLD+data.signTagLine+ChatColor.DARK_RED+"'.", Level.WARNING, Depth.FEW);
		}
		
		if(data.signGroupLine<=0 || data.signGroupLine>4){
			log.l(ChatColor.DARK_RED+"The sign groupname can not be on line '"+ChatColor.GOLD+data.signGroupLine+ChatColor.DARK_RED+"'.", Level.WARNING, Depth.FEW);
			data.signGroupLine = 3;
			log.l(ChatColor.DARK_RED+"Setting required line for groupname to default value '"+ChatColor.GOLD+data.signGroupLine+ChatColor.DARK_RED+"'.", Level.WARNING, Depth.FEW);
		}
		
		//Fix dual occupation
		if(data.signTagLine==data.signGroupLine){
			log.l(ChatColor.DARK_RED+"The sign groupname can not be on the same line than the signtag ("+ChatColor.GOLD+data.signGroupLine+ChatColor.DARK_RED+").", Level.WARNING, Depth.FEW);
			switch(data.signTagLine){
			
				// [4][][] -> [4][3][]
				case 4:	data.signGroupLine = 3;
						log.l(ChatColor.DARK_RED+"Setting required line for groupname to '"+ChatColor.GOLD+data.signGroupLine+ChatColor.DARK_RED+"'.", Level.WARNING, Depth.FEW);
						break;
				
				// for every other choose the next line
				default:data.signGroupLine = data.signTagLine + 1;
						log.l(ChatColor.DARK_RED+"Setting required line for groupname to '"+ChatColor.GOLD+data.signGroupLine+ChatColor.DARK_RED+"'.", Level.WARNING, Depth.FEW);
						break;
			
			}
			
		}
		
		try{
			// Accepts a colour name first, then a single colour code. BLUE is used if both fail.
			data.signColor			= ChatColor.valueOf(data.config.getString("sign.active_color"));
		}catch(Exception e){
			try{
				data.signColor		= ChatColor.getByChar(data.config.getString("sign.active_color"));
				// getByChar returns null for an unknown code, which would otherwise leave
				// signColor null.
				if(data.signColor == null) { data.signColor = ChatColor.BLUE; }
			}catch(Exception e2){
				data.signColor		= ChatColor.BLUE;
			}
		}
		
		
	}
	
	/**
	 * Chooses among all valid spots for the specified group
	 * a random one and returns it.
	 *
	 * @param group Name of the group that will be considered.
	 * @return Location the player is beeing teleported to.
	 */
	public Location getRandomLocation(String group){
		
		// A null or empty group name falls back to the group named "default".
		if(group==null || group.isEmpty()){
			group = "default";
		}
		
		List<Teleport> valids = data.teleports.get(group);
		if(valids==null || valids.isEmpty()){
			log.l(ChatColor.DARK_RED+"There is no teleport for group '"+ChatColor.GOLD+group+ChatColor.DARK_RED+"'!", Level.WARNING, Depth.FEW);
			return null;
		}
		
		Random rand = new Random();
		// nextInt draws from 0 up to the group total minus one. With ranges [0,30) and [30,100), a
		// draw of 45 selects the second teleport.
		int i = rand.nextInt(data.chances.get(group));
		for(Teleport tp : valids) {
			if(i<tp.chanceMin+tp.chance && i>=tp.chanceMin) {
				// Only the selected teleport is tried; if it finds no spot the method returns null
				// without trying the group's other teleports.
				Location loc = tp.generate();
				if(loc==null) {
					log.l(ChatColor.DARK_RED+"No valid spot in '"+ChatColor.GOLD+group+":"+tp.name+ChatColor.DARK_RED+"' could be found within "+ChatColor.GOLD+data.tries+ChatColor.DARK_RED+" tries!", Level.SEVERE, Depth.FEW);
					return null;
				}
				else {
					return loc;
				}
			}
		}
		
		// Reached only when the draw lies outside every teleport's range.
		log.l(ChatColor.DARK_RED+"ERROR at '"+ChatColor.GOLD+"MUtil.getRandomLocation()"+ChatColor.DARK_RED+"'!", Level.SEVERE, Depth.FEW);
		return null;
	}
	
	
	/**
	 * Handles the Player 'player' beeing teleported to the 'dest'-location.
	 * Creates a delayed teleport task and adds the replacement tokens to the 'replace' map.
	 * 
	 * @param player Player that is teleported.
	 * @param dest Destination coordinates to where the player is teleported to.
	 */
	public void callTeleport(Player player, final AbstractMap.SimpleEntry<Player, Location> dest){
		
		// The delay is in server ticks at 20 per second: the default 5 seconds becomes 100 ticks,
		// and the bypass permission makes it 0.
		long delay = (long)(player.hasPermission("randomteleporter.bypass.delay")?0:data.config.getDouble("delay", 5)*20);
		
		final Location loc  = dest.getValue();
		// A non-null key marks a group teleport; that player's name then fills [%player] and the
		// group message variants are sent.
		final String target = dest.getKey()==null ? null : dest.getKey().getName() ;
		
		final Map<String, String> replace = new HashMap<String, String>();
		
		// Converts ticks back to seconds to one decimal for messages, so 100 ticks shows as 5.0.
		replace.put("[%time]", ""+SMiscUtil.roundToDecimals(delay / 20.0, 1));
		
		//send player the initiation
		if(target==null){	
			
			replace.put("[%player]", player.getName());
			lang.sendMsg(player, "initiate", replace);
			
		}
		else{
			
			replace.put("[%player]", target);
			lang.sendMsg(player, "initiateGroup", replace);
			
		}
		
		//Prepare task
		BukkitTask task = new BukkitRunnable(){
			@Override
			public void run() {
				
				//store usage data and teleport
				data.tpData.set(player.getName()+".lastUsed",System.currentTimeMillis());
				player.teleport(loc);
				// Removing its own entry marks the player as no longer pending; tpStarts is left
				// as it is here.
				data.tasks.remove(player);
				data.tpData.set(player.getName()+".lastTP",SMiscUtil.locationToStringFull(loc));
				
				//send messages
				if(target==null){	
					
					lang.sendMsg(player, "tpDone");
					
				}
				else{
					
					lang.sendMsg(player, "tpDoneGroup", replace);
					
				}
				
			}
		}.runTaskLater(Core.get(), delay);
		
		//load target chunk if needed
		if(!loc.getChunk().isLoaded()){
	        // load(true) lets the server generate the chunk if it does not exist yet.
	        loc.getChunk().load(true);
	    } 
		
		//save tasks
		data.tasks.put(player, task);
		data.tpStarts.put(player, player.getLocation());
	}
	
}
