/*
 * Watches player movement, damage, sign edits and sign clicks to manage pending random teleports
 * and teleport signs. Movement past a tolerance, and damage, cancel a player's task from
 * Core.taskMap and drop them from signList. Writing the configured tag on a sign is limited to
 * admins, and the line is rewritten in the configured color. Right-clicking a sign with that
 * colored tag adds the player to signList and runs rtp as them, which lets a player with
 * randomteleporter.use.sign teleport without the command permission.
 */
package com.wordpress.dorneza.RandomTeleporter;

import com.wordpress.dorneza.RandomTeleporter.ressources.SpecialLogger;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class MainEventListener implements Listener {

	private final Core plugin;
	private SpecialLogger sl;
	
	public MainEventListener(Core instance){
		plugin = instance;
		sl = plugin.sl;
	}
	
	/**
	 * Sign materials that the interact handler accepts as a clicked sign.
	 */
	public List<Material> signs = Arrays.asList(Material.SIGN, Material.WALL_SIGN, Material.SIGN_POST);
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onMove(PlayerMoveEvent event){
		Player player = event.getPlayer();
		if (!plugin.taskMap.containsKey(player)) return;
		// move_tolerance is compared with the squared distance, so 0.25 allows half a block. With
		// 0, even turning the head (distance 0) cancels, because 0 > 0 is false.
		if (plugin.config.getDouble("move_tolerance") > event.getFrom().distanceSquared(event.getTo())) return;
		
		// remove returns the pending task so that it can be cancelled in the same step.
		plugin.taskMap.remove(player).cancel();
		player.sendMessage(plugin.config.getString("Messages.moved"));
		sl.log("TP for " + player.getName() + " canceled due to movement.", 4);
		plugin.signList.remove(player);
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onDamage(EntityDamageEvent event){
		// damage_tolerance is read as a boolean: true means damage never cancels a pending
		// teleport.
		if (plugin.config.getBoolean("damage_tolerance") || !(event.getEntity() instanceof Player && plugin.taskMap.containsKey(event.getEntity()))) return;
		
		Player player = (Player) event.getEntity();
		plugin.taskMap.remove(player).cancel();
		player.sendMessage(plugin.config.getString("Messages.damage"));
		sl.log("TP for " + player.getName() + " canceled due to damage.", 4);
		plugin.signList.remove(player);
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onSignChange(SignChangeEvent evt){
		if (evt.isCancelled()) return;

		// sign.line is 1-based and a missing value (0) defaults to 2, so the default reads index
		// 1, the second line.
		int line = (plugin.config.getInt("sign.line") == 0) ? 2 : plugin.config.getInt("sign.line");
		String signLine = evt.getLine(line - 1);
		String signTag = plugin.config.getString("sign.tag");
		ChatColor signColor;
		
		try{
			// ChatColor.valueOf throws for an unknown name or null, so a bad sign.color falls back
			// to BLUE.
			signColor = ChatColor.valueOf(plugin.config.getString("sign.color"));
		} catch (Exception e){
			signColor = ChatColor.BLUE;
		}
		
		// Accepts the plain tag or the already colored tag, ignoring case.
		if (!(signLine.equalsIgnoreCase(signTag) || signLine.equalsIgnoreCase(signColor + signTag))) return;
		
		Player player = evt.getPlayer();
		if(!player.hasPermission("randomteleporter.admin")){
			player.sendMessage(ChatColor.RED + "You don't have the permission to do this!");
			evt.setCancelled(true);
			return;
		}		
		// Rewrites the line to the colored form, which is the only form onPlayerInteract accepts.
		evt.setLine(line - 1, signColor + signTag);
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteract(PlayerInteractEvent evt){
		if (evt.isCancelled()) return;
		// getClickedBlock is non-null for RIGHT_CLICK_BLOCK, so it can be read below without a
		// null check.
		if (evt.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		if (!(signs.contains(evt.getClickedBlock().getType()))) return;
		Sign sign = (Sign) evt.getClickedBlock().getState();

		int line = (plugin.config.getInt("sign.line") == 0) ? 2 : plugin.config.getInt("sign.line");
		String signLine = sign.getLine(line - 1);
		String signTag = plugin.config.getString("sign.tag");
		ChatColor signColor;
		
		try{
			signColor = ChatColor.valueOf(plugin.config.getString("sign.color"));
		} catch (Exception e){
			signColor = ChatColor.BLUE;
		}
		
		// Only the colored tag matches, so a sign counts only if its line was rewritten in
		// onSignChange or typed with the same color code.
		if (!(signLine.equalsIgnoreCase(signColor + signTag))) return;

		Player player = evt.getPlayer();
		if(!player.hasPermission("randomteleporter.use.sign")){
			player.sendMessage(ChatColor.RED + "You don't have the permission to do this!");
			return;
		}
		// Added before performCommand so that rtp can consume the mark in place of the command
		// permission; a player without use.sign returns earlier and is never added.
		plugin.signList.add(player);
		
		player.performCommand("rtp");
		// Cancelled so that the click does nothing else to the sign block.
		evt.setCancelled(true);
	}
	
}
