/*
 * Listener that guards pending random teleports and handles teleport signs, using state shared
 * through PluginMeta. A move past the configured tolerance, or any damage when damage is not
 * tolerated, cancels the player's pending task and removes the teleport command's bypass. Creating
 * a tagged sign needs the admin permission and rewrites the tag in colour. Right-clicking such a
 * sign grants the bypass and runs "rtp tp" with the sign's group line. On quit, every map holding
 * the player is cleared.
 */
package com.wordpress.dorneza.RandomTeleporter;

import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLangUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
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
import org.bukkit.event.player.PlayerQuitEvent;

public class MEvtHandler implements Listener {
	
	/* Instance: */
	private PluginMeta data = PluginMeta.get();
	private DLangUtil lang = DLangUtil.get();
	private static MEvtHandler inst;
	
	public MEvtHandler() {
		inst = this;
	}
	
	public static MEvtHandler get() {
		if (inst == null) {
			new MEvtHandler();
		}
		return inst;
	}
	
	/* Local: */
	public List<Material> signs = Arrays.asList(Material.SIGN, Material.WALL_SIGN, Material.SIGN_POST);
	
	/*
	 * Events:
	 */
	
	/** Anti-move */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		
		if (data.tasks.containsKey(player)) {
			// Assumes tpStarts holds an entry whenever tasks does.
			Location start = data.tpStarts.get(player);
			// The tolerance is compared with the squared distance, so a value of 4 allows moving
			// less than 2 blocks; a change of world always cancels.
			if (start.getWorld() == event.getTo().getWorld() && data.config.getDouble("move_tolerance") > start.distanceSquared(event.getTo())) {
				return;
			}
			
			// remove returns the task being cancelled, so later move events no longer find an
			// entry.
			data.tasks.remove(player).cancel();
			lang.sendMsg(player, "failMoved");
			
			MCmdHandler.get().getCmd("rtp", "teleport").removeBypass(player);
		}
	}
	
	/** Anti-damage */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onDamage(EntityDamageEvent event) {
		// A missing damage_tolerance key reads as false, so any damage then cancels the pending
		// teleport.
		if (!data.config.getBoolean("damage_tolerance") && event.getEntity() instanceof Player && data.tasks.containsKey(event.getEntity())) {
			Player player = (Player) event.getEntity();
			data.tasks.remove(player).cancel();
			
			lang.sendMsg(player, "failDamage");
			MCmdHandler.get().getCmd("rtp", "teleport").removeBypass(player);
		}
	}
	
	/** Called when sign is changed */
	@EventHandler(priority = EventPriority.NORMAL)
	public void onSignChange(SignChangeEvent evt) {
		if (evt.isCancelled()) return;
		
		// signTagLine is 1-based, so 1 is subtracted for the 0-based line index.
		String signTagLineContend = evt.getLine(data.signTagLine - 1);
		// The tag is matched case-insensitively, with or without the colour prefix.
		if (signTagLineContend == null || !signTagLineContend.equalsIgnoreCase(data.signTag) && !signTagLineContend.equalsIgnoreCase(data.signColor + data.signTag)) return;
		
		Player player = evt.getPlayer();
		if (!player.hasPermission("randomteleporter.admin")) {
			player.sendMessage(ChatColor.RED + "You don't have the permission to do this!");
			evt.setCancelled(true);
			return;
		}
		
		// Rewrites the tag in colour, the only form onPlayerInteract accepts.
		evt.setLine(data.signTagLine - 1, data.signColor + data.signTag);
	}
	
	/** Called when a player interacts with a block */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerInteract(PlayerInteractEvent evt) {
		// HIGHEST priority runs after lower priorities, so cancellations made by other plugins are
		// seen here.
		if (evt.isCancelled()) return;
		if (evt.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		if (!signs.contains(evt.getClickedBlock().getType())) return;
		
		Sign sign = (Sign) evt.getClickedBlock().getState();
		
		/* Handle Sign teleport: */
		String signTagLineContend = sign.getLine(data.signTagLine - 1);
		if (signTagLineContend == null || !signTagLineContend.equalsIgnoreCase(data.signColor + data.signTag)) return;
		
		String signGroupLineContend = sign.getLine(data.signGroupLine - 1);
		
		Player player = evt.getPlayer();
		if (!player.hasPermission("randomteleporter.sign.teleport")) {
			player.sendMessage(ChatColor.RED + "You don't have the permission to do this!");
			return;
		}
		
		// The bypass is granted before the command is dispatched; the move and damage handlers
		// remove it.
		MCmdHandler.get().getCmd("rtp", "teleport").addBypass(player);
		// With an empty group line this runs plain "rtp tp".
		player.performCommand("rtp tp" + (signGroupLineContend == null || signGroupLineContend.isEmpty() ? "" : " " + signGroupLineContend));
		
		evt.setCancelled(true);
	}
	
	/** Clear old references */
	@EventHandler(priority = EventPriority.NORMAL)
	public void clearOldReferences(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		
		/* Clear pendings tasks: */
		if (data.tasks.containsKey(player)) {
			data.tasks.remove(player).cancel();
		}
		data.tpStarts.remove(player);
		
		/* Clear bypasses: */
		Command.clearBypass(player);
		
		/* Clear groups: */
		for (Iterator<Map.Entry<Player, Player>> it = data.joined.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Player, Player> entry = it.next();
			if (entry.getKey().equals(player) || entry.getValue().equals(player)) {
				it.remove();
			}
		}
		
		/* Clear the invites: */
		for (Iterator<Map.Entry<Player, List<Player>>> it = data.invites.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Player, List<Player>> entry = it.next();
			// The quitting player's own invite list is dropped; from every other list the player
			// is removed as an invitee.
			if (entry.getKey().equals(player)) {
				it.remove();
			} else {
				entry.getValue().remove(player);
			}
		}
	}
}
