/*
 * Runs the teleport subcommand for a player, sending them to a random location in a named group or
 * "default". It checks permission, sender type and argument count, then refuses if a teleport task
 * is already pending for the player or the cooldown since their last use has not passed. The
 * destination comes from Teleport.checkGroup, or from mUtil.getRandomLocation when that yields
 * none, and is handed to mUtil.callTeleport.
 */
package com.wordpress.dorneza.RandomTeleporter.commands;

import com.wordpress.dorneza.RandomTeleporter.commands.meta.CmdMeta;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;
import com.wordpress.dorneza.RandomTeleporter.utilities.SMiscUtil;

import java.util.AbstractMap;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@CmdMeta(alias = "t|tp", args = "[<group>]", name = "teleport", parent = "rtp", perm = "randomteleporter.cmd.teleport", tags = "teleport tp")
public class TeleportCmd extends Command {
	@Override
	public void execute(CommandSender sender, String... args) {
		// Passes when no permission is declared, when the sender holds it, or when a bypass entry
		// exists; removeBypass consumes that entry, so it is only evaluated after the other two
		// fail.
		if (!meta.perm().isEmpty() && !sender.hasPermission(meta.perm()) && !removeBypass(sender)) {
			errorPermission(sender);
			return;
		}
		if (!(sender instanceof Player)) {
			errorSender(sender);
			return;
		}
		Player player = (Player) sender;
		String group = null;
		// No argument selects the "default" group; two or more arguments are a syntax error.
		if (args.length == 1) {
			group = args[0];
		} else if (args.length == 0) {
			group = "default";
		} else {
			errorSyntax(player);
			return;
		}
		if (data.tasks.containsKey(player)) {
			lang.sendMsg(player, "failAlready");
			return;
		}
		// A missing lastUsed entry reads as 0, so elapsed is huge and the cooldown never blocks a
		// first use.
		long elapsed = System.currentTimeMillis() - data.tpData.getLong(player.getName() + ".lastUsed", 0);
		if ((elapsed / 1000.0) < data.config.getInt("cooldown") && !player.hasPermission("randomteleporter.bypass.cooldown")) {
			// Example: cooldown 30 and elapsed 12500 ms gives 12.5 < 30, so [%time] becomes 17.5
			// seconds remaining.
			data.replace.put("[%time]", SMiscUtil.roundToDecimals(data.config.getInt("cooldown") - elapsed / 1000.0, 1) + "");
			lang.sendMsg(player, "failCooldown", data.replace);
			return;
		}
		AbstractMap.SimpleEntry<Player, Location> result = Teleport.checkGroup(player);
		Location loc = result.getValue();
		if (loc == null) {
			loc = mUtil.getRandomLocation(group);
		}
		if (loc == null) {
			lang.sendMsg(player, "failInvalid");
			return;
		}
		// The entry carries the player and the chosen location together into callTeleport.
		result.setValue(loc);
		mUtil.callTeleport(player, result);
	}

	@Override
	public String toShortString() {
		return "/" + parent + " " + meta.name() + " " + meta.args();
	}
}
