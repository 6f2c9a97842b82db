/*
 * Runs the rtp, rtpadd, rtpremove and rtplist commands in one onCommand that branches on the
 * command name and then on the argument count. Each call first stores the sender, command and
 * arguments in fields and clears permission, so the three error helpers can build their messages
 * without parameters. /rtp checks for a pending teleport, loaded data and the cooldown, then draws
 * random locations against the Factions wilderness rule and passes the result to du.callTeleport.
 * The admin commands write entries under Teleports in config.yml, save the file and call
 * du.updateValues. Every path returns true, so Bukkit never prints the usage text itself.
 */
package com.wordpress.dorneza.RandomTeleporter;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.Faction;
import com.wordpress.dorneza.RandomTeleporter.ressources.MyEntry;
import com.wordpress.dorneza.RandomTeleporter.ressources.SpecialLogger;
import com.wordpress.dorneza.RandomTeleporter.ressources.StaticUtility;
import com.wordpress.dorneza.RandomTeleporter.ressources.TPArea;
import com.wordpress.dorneza.RandomTeleporter.ressources.TPLocation;
import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class MainCmdExecutor {

	private final Core plugin;
	private SpecialLogger sl;
	private String permission;
	private String usage;
	private String failPermission;
	
	/**
	 * Set at the start of each onCommand call and read only by the error helpers during that same
	 * call.
	 */
	private CommandSender gSender;
	private Command gCmd;
	private String[] gArgs;
	
	public MainCmdExecutor(Core instance){
		plugin = instance;
		sl = plugin.sl;
	}
	
	/**
	 * Uses the command's usage string from plugin.yml when it is non-empty, otherwise a generic
	 * text; only players get the reply, while a console sender sees just the log line.
	 */
	private void errorSyntax(){
		sl.log(ChatColor.RED + gSender.getName() + " tried to use " +  gCmd.getName() + " " + StaticUtility.arrayToString(" ", gArgs) + " but failed by syntax.", 3);
		if(gCmd.getUsage() != null && !gCmd.getUsage().equals("")){
			usage = gCmd.getUsage();
		} else {
			usage = ChatColor.RED + "That was wrong! Try to look up the command.";
		}
		if (gSender instanceof Player){
			gSender.sendMessage(usage);
		}
	}
	
	/**
	 * Reads the permission field, which the branch that failed sets just before calling this; a
	 * null value gives the generic wording.
	 */
	private void errorPermission(){
		sl.log(ChatColor.RED + gSender.getName() + " tried to use " +  gCmd.getName() + " " + StaticUtility.arrayToString(" ", gArgs) + " but failed because of missing permission: " + permission, 3);
		if (permission != null){
			failPermission = ChatColor.RED + "You are missing the permission: " + permission;
		} else {
			failPermission = ChatColor.RED + "You don't have the permission to do this!";
		}
		if (gSender instanceof Player){
			gSender.sendMessage(failPermission);
		}
		
	}
	/**
	 * Only logs at WARNING and sends nothing back to the sender.
	 */
	private void errorSender(){
		sl.log(ChatColor.RED + gSender.getName() + " tried to use " +  gCmd.getName() + " " + StaticUtility.arrayToString(" ", gArgs) + ", but this needs to be done by a player.", Level.WARNING);
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){

		// Cleared so that a node set by an earlier call never shows up in this call's permission
		// message.
		permission = null;
		gSender = sender;
		gCmd = cmd;
		gArgs = args;
		String cmdName = cmd.getName();

		if (cmdName.equalsIgnoreCase("rtp")){
			if (args.length == 0){
				if(!(sender instanceof Player)){
					errorSender();
					return true;
				}

				Player player = (Player) sender;
				
				permission = "randomteleporter.use.cmd";
				// Because && short-circuits, signList.remove runs only when the player lacks the
				// node, and then it both tests and consumes the sign mark, so one sign click
				// allows exactly one command.
				if (permission != null && !sender.hasPermission(permission) && !(plugin.signList.remove(player))){
					errorPermission();
					return true;
				}
				
				// The checks run in this order: a pending teleport, then no loaded teleports, then
				// the cooldown.
				if (plugin.taskMap.containsKey(player)){
					player.sendMessage(plugin.config.getString("Messages.already"));
					return true;
				}
				if (plugin.tpMap.isEmpty()){
					player.sendMessage(plugin.config.getString("Messages.nodata"));
					return true;
				}
				if (plugin.cdMap.containsKey(player)){
					// (now - stored) / 1000 is long division, so elapsed time is cut to whole
					// seconds before subtracting; with a 30 s cooldown and a stamp 12.7 s old, rcd
					// is 30 - 12 = 18.0.
					double rcd = plugin.config.getDouble("cooldown_for_tp") - ((System.currentTimeMillis() - plugin.cdMap.get(player)) / 1000);
					if (rcd > 0 && !player.hasPermission("randomteleporter.bypass.cooldown")){
						player.sendMessage(plugin.config.getString("Messages.cooldown").replaceAll("%t", "" + StaticUtility.roundToDecimals(rcd, 1)));
						return true;
					} else {
						// An expired entry, or one the bypass permission skips, is dropped here.
						plugin.cdMap.remove(player);
					}
				}
				
				Location loc = null;
				int tries = plugin.config.getInt("tries");
				// The configured count is raised to at least 5.
				if (tries < 5) tries = 5;
				boolean valid = false;
				// Each pass costs one try, and a valid pick adds one back before the decrement, so
				// it is not counted. Starting at 5, null draws take tries through 5, 4, 3, 2, 1
				// and 0 to -1, which allows six draws.
				while (loc == null && tries >= 0 && !valid){
					loc = plugin.du.getRndLocation();
					if (plugin.factions == null && loc != null){
						valid = true;
						tries++;
					}
					if (plugin.factions != null && loc != null){
						Faction faction = Board.getFactionAt(new FLocation(loc));
						// With only_to_wilderness set, a spot counts only when Faction.isNone()
						// holds there; otherwise any claim is accepted.
						valid = (plugin.config.getBoolean("only_to_wilderness")) ? faction.isNone() : true;
						if (valid) tries++;
					}
					tries--;
				}
				// A value below zero means the try budget ran out before the loop accepted a
				// location.
				if (tries < 0){
					player.sendMessage(plugin.config.getString("Messages.unsafe"));
					sl.log(ChatColor.RED + "No safe tp-spot could be generated within " + plugin.config.getInt("tries") + " tries!" + ((plugin.factions != null && plugin.config.getBoolean("only_to_wilderness")) ? " (Maybe not enough wilderness?)" : " (Maybe not enough space?)"), Level.SEVERE);
					return true;
				}
				plugin.du.callTeleport(player, loc);
				
				// The delay only fills %t in the message here; the bypass permission shows 0.0.
				double delay = (player.hasPermission("randomteleporter.bypass.delay")) ? 0.0 : plugin.config.getDouble("delay_for_tp");
				player.sendMessage(plugin.config.getString("Messages.initiated").replaceAll("%t", "" + StaticUtility.roundToDecimals(delay, 1)));
				return true;
			} else if (args.length == 1){
				if (args[0].equalsIgnoreCase("reload")){
					permission = "randomteleporter.admin";
					if (permission != null && !sender.hasPermission(permission)){
						errorPermission();
						return true;
					}

					plugin.du.updateValues();
					sender.sendMessage("Reload done!");
					return true;
				}
				
			}
			errorSyntax();
			return true;
		} else if (cmdName.equalsIgnoreCase("rtpadd")){
			// Form: rtpadd location <name> [multiplier]. A multiplier that does not parse falls
			// back to 1; any integer that parses, including zero or a negative, is stored as
			// given.
			if ((args.length == 2 || args.length == 3) && args[0].equalsIgnoreCase("location")){
				if(!(sender instanceof Player)){
					errorSender();
					return true;
				}
				Player player = (Player) sender;
				
				permission = "randomteleporter.admin";
				if (permission != null && !sender.hasPermission(permission)){
					errorPermission();
					return true;
				}
				
				int multiplier = 1;
				if (args.length == 3){
					try {
						multiplier = Integer.parseInt(args[2]);
					} catch (Exception e){
						multiplier = 1;
					}
				}
				// config.set replaces an existing entry of the same name. For example, "rtpadd
				// location spawn 3" writes Teleports.spawn with type location, chance_multiplier 3
				// and the sender's current position.
				plugin.config.set("Teleports." + args[1] + ".type", "location");
				plugin.config.set("Teleports." + args[1] + ".chance_multiplier", multiplier);
				plugin.config.set("Teleports." + args[1] + ".position", StaticUtility.encodeTPLocationFull(player.getLocation()));
				plugin.cfa.saveConfig("config.yml", plugin.config);
				
				player.sendMessage(ChatColor.BLUE + "Teleport added as " + ChatColor.YELLOW + "location>" + ChatColor.GREEN + args[1] + "."); 
				
				plugin.du.updateValues();
				return true;
				
			} else if ((args.length == 4 || args.length == 5) && args[0].equalsIgnoreCase("area")){
				permission = "randomteleporter.admin";
				if (permission != null && !sender.hasPermission(permission)){
					errorPermission();
					return true;
				}
				
				Set<String> tpFullList = plugin.config.getConfigurationSection("Teleports") == null ? null : plugin.config.getConfigurationSection("Teleports").getKeys(false);
				if (tpFullList == null || tpFullList.isEmpty()){
					sender.sendMessage(ChatColor.RED + "No data for 'Teleports:' in the config! (there must be at least 2 locations to use this command)");
					return true;
				}
				List<MyEntry<String, Integer>> tpLocList = new ArrayList<MyEntry<String,Integer>>();
				for (String entry : tpFullList){
					// Names match case-insensitively, and only entries of type location are kept;
					// if both arguments name the same location, the list holds one entry and the
					// second name is reported as missing.
					if (!(entry.equalsIgnoreCase(args[2]) || entry.equalsIgnoreCase(args[3]))) continue;
					if (plugin.config.getString("Teleports." + entry + ".type").equalsIgnoreCase("location")){
						tpLocList.add(new MyEntry<String, Integer>(entry, plugin.config.getInt("Teleports." + entry + ".chance_multiplier")));
					}
				}
				if (tpLocList.size() == 0){
					sender.sendMessage(ChatColor.RED + "Area creation was canceled due to missing location: " + ChatColor.GREEN + args[2] + ChatColor.RED + " & " + ChatColor.GREEN + args[3]);
					return true;
				} else if (tpLocList.size() == 1){
					// With one match, the argument that did not match is named as the missing one.
					String output = ChatColor.YELLOW + "location>" + ChatColor.GREEN + ((tpLocList.get(0).getKey().equalsIgnoreCase(args[2])) ? args[3] : args[2]);
					sender.sendMessage(ChatColor.RED + "Area creation was canceled due to missing location: " + output);
					return true;
				}
				
				// The corners are the first two matches in the key set's order, not necessarily
				// args[2] then args[3].
				String entry1 = tpLocList.get(0).getKey();
				String entry2 = tpLocList.get(1).getKey();
				TPLocation loc1 = StaticUtility.decodeTPLocation(plugin.config.getString("Teleports." + entry1 + ".position"));
				TPLocation loc2 = StaticUtility.decodeTPLocation(plugin.config.getString("Teleports." + entry2 + ".position"));
				// A null decode result is treated as an unusable stored position; one message
				// covers both failing, another names the single bad entry.
				if (loc1 == null && loc2 == null){
					sender.sendMessage(ChatColor.RED + "Area creation was canceled due to invalid location: " + ChatColor.GREEN + args[2] + ChatColor.RED + " & " + ChatColor.GREEN + args[3]);
					return true;
				} else if (loc1 == null ^ loc2 == null){
					String output = ChatColor.YELLOW + "location>" + ChatColor.GREEN + ((loc1 == null) ? entry1 : entry2);
					sender.sendMessage(ChatColor.RED + "Area creation was canceled due to invalid location: " + output);
					return true;
				} else if (!loc1.getLoc().getWorld().equals(loc2.getLoc().getWorld())){
					sender.sendMessage(ChatColor.RED + "Area creation was canceled! Locations must be in the same world!");
					return true;
				}
				int multiplier = 0;
				if (args.length == 5){
					try {
						multiplier = Integer.parseInt(args[4]);
					} catch (Exception e){}
				}
				if (multiplier < 1){
					// Without a usable argument, the multiplier is the mean of both corners'
					// multipliers cut to an int, at least 1: 2 and 5 give 3, while 1 and 0 give 0,
					// which becomes 1.
					int temp = (int)( (plugin.config.getDouble("Teleports." + entry1 + ".chance_multiplier") + plugin.config.getDouble("Teleports." + entry2 + ".chance_multiplier")) / 2 );
					multiplier = (temp < 1) ? 1 : temp;
				} 
				
				TPArea area = new TPArea(loc1.getLoc(), loc2.getLoc(), loc1.getLoc().getWorld());
				plugin.config.set("Teleports." + args[1] + ".type", "area");
				plugin.config.set("Teleports." + args[1] + 
						".chance_multiplier", multiplier);
				plugin.config.set("Teleports." + args[1] + ".position", StaticUtility.encodeTPArea(area));
				plugin.cfa.saveConfig("config.yml", plugin.config);
				sender.sendMessage(ChatColor.BLUE + "Teleport " + ChatColor.YELLOW + "area>" + ChatColor.GREEN + args[1] + ChatColor.BLUE + " added.");
				plugin.du.updateValues();
				return true;
			}
			errorSyntax();
			return true;
		} else if (cmdName.equalsIgnoreCase("rtpremove")){
			if (args.length == 1){
				permission = "randomteleporter.admin";
				if (permission != null && !sender.hasPermission(permission)){
					errorPermission();
					return true;
				}
				
				// updateValues runs only when removeTeleport reports that an entry was removed.
				if (plugin.du.removeTeleport(args[0])){
					sender.sendMessage("Teleport " + args[0] + " removed.");
					plugin.du.updateValues();
				} else sender.sendMessage("Teleport " + args[0] + " doesn't exist.");
				return true;
			}
			errorSyntax();
			return true;
		} else if (cmdName.equalsIgnoreCase("rtplist")){
			if (args.length == 0){
				permission = "randomteleporter.admin";
				if (permission != null && !sender.hasPermission(permission)){
					errorPermission();
					return true;
				}
				
				// Lists every configured entry, loaded or not; the "valid" variant below lists
				// only what tpMap holds.
				Set<String> tps = plugin.config.getConfigurationSection("Teleports") == null ? null : plugin.config.getConfigurationSection("Teleports").getKeys(false);
				if (tps == null || tps.isEmpty()){
					sender.sendMessage(ChatColor.RED + "No data for 'Teleports:' in the config!");
					return true;
				}
				
				List<String> output = new ArrayList<String>();
				output.add(ChatColor.BLUE + "All 'Teleports:' from config:");
				for (String entry : tps){
					output.add(ChatColor.BLUE + "|" + ChatColor.YELLOW + plugin.config.getString("Teleports." + entry + ".type") + ">" + ChatColor.GREEN + entry);
				}
				// ArrayList.toString joins all lines into one message of the form "[a, b, c]".
				sender.sendMessage(output.toString());
				return true;
			} else if (args.length == 1 && args[0].equalsIgnoreCase("valid")){
				permission = "randomteleporter.admin";
				if (permission != null && !sender.hasPermission(permission)){
					errorPermission();
					return true;
				}
				
				if (plugin.tpMap.isEmpty()){
					sender.sendMessage(ChatColor.RED + "No valid teleports for mode: '" + ChatColor.GREEN + plugin.mode + ChatColor.RED + "' loaded!");
					return true;
				}
				
				List<String> output = new ArrayList<String>();
				output.add(ChatColor.BLUE + "All loaded 'Teleports:' from config:");
				for (Map.Entry<Integer, Teleport> preEntry : plugin.tpMap.entrySet()){
					// The type shown is read back from config by the teleport's name, not from the
					// Teleport object.
					String entry = preEntry.getValue().getName();
					output.add(ChatColor.BLUE + "|" + ChatColor.YELLOW + plugin.config.getString("Teleports." + entry + ".type") + ">" + ChatColor.GREEN + entry);
				}
				sender.sendMessage(output.toString());
				return true;
				
			}
			errorSyntax();
			return true;
		}
		// Reached only for a command name none of the branches handle; it is logged at SEVERE and
		// still returns true.
		sl.log(ChatColor.RED + gSender.getName() + " tried to use " +  gCmd.getName() + " " + StaticUtility.arrayToString(" ", gArgs) + " but failed.", Level.SEVERE);
		return true;
		
	}
}
