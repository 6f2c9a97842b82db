/*
 * Handles the join subcommand, with which a player accepts an invite from the named online player.
 * It looks in data.invites for the target's list and removes the joining player from it, so each
 * invite can be used only once. It then records the pair in data.joined, keyed by the joining
 * player, and tells both sides.
 */
package com.wordpress.dorneza.RandomTeleporter.commands;

import com.wordpress.dorneza.RandomTeleporter.commands.meta.CmdMeta;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.utilities.SMiscUtil;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@CmdMeta(name = "join", parent = "rtp", alias = "j", args = "<player>", perm = "randomteleporter.cmd.join", tags = "join follow destination teleport")
public class JoinCmd extends Command {

    @Override
    public void execute(CommandSender sender, String... args) {
        if (!meta.perm().isEmpty() && !sender.hasPermission(meta.perm()) && !removeBypass(sender)) {
            errorPermission(sender);
            return;
        }

        if (!(sender instanceof Player)) {
            errorSender(sender);
            return;
        }
        Player player = (Player) sender;

        if (args.length != 1) { //syntax error
            errorSyntax(sender);
            return;
        }

        // The target is resolved as in invite: first online name match, and a null or offline
        // result is reported as missing.
        OfflinePlayer match = SMiscUtil.getFirstOnlinePlayerMatch(args[0]);
        Player target = match == null ? null : match.getPlayer();
        if (target == null) {
            data.replace.put("[%player]", args[0]);
            lang.sendMsg(player, "failPlayerMiss", data.replace);
            return;
        }

        // joining consumes the invite
        List<Player> list = data.invites.get(target);
        // remove returns false when this player was never invited or already used the invite. The
        // failure message goes to the joining player, naming the target.
        if ((list == null) || (!list.remove(player))) {
            data.replace.put("[%player]", target.getName());
            lang.sendMsg(player, "failJoin", data.replace);
            return;
        }
        // Only after the invite was consumed is the joining player mapped to the target they
        // follow.
        data.joined.put(player, target);

        // [%player] is set to the target's name for the joining player, then to the joining
        // player's name for the target.
        data.replace.put("[%player]", target.getName());
        lang.sendMsg(player, "join", data.replace);
        data.replace.put("[%player]", player.getName());
        lang.sendMsg(target, "joinOther", data.replace);
    }

    @Override
    public String toShortString() {
        return "/" + parent + " " + meta.name() + " " + meta.args();
    }
}
