/*
 * Handles the invite subcommand, with which a player grants a named online player permission to
 * join them. data.invites maps each inviting player to the list of players they have invited;
 * JoinCmd later looks up and removes entries from this list. Both players are told once the invite
 * is recorded.
 */
package com.wordpress.dorneza.RandomTeleporter.commands;

import com.wordpress.dorneza.RandomTeleporter.commands.meta.CmdMeta;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.utilities.SMiscUtil;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@CmdMeta(name = "invite", parent = "rtp", alias = "i|inv", args = "<player>", perm = "randomteleporter.cmd.invite", tags = "invite follow destination teleport")
public class InviteCmd extends Command {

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

        // A name with no online match, or a match whose getPlayer returns null, is reported as a
        // missing player.
        OfflinePlayer match = SMiscUtil.getFirstOnlinePlayerMatch(args[0]);
        Player target = match == null ? null : match.getPlayer();
        if (target == null) {
            data.replace.put("[%player]", args[0]);
            lang.sendMsg(player, "failPlayerMiss", data.replace);
            return;
        }
        // The list is created on the first invite; repeat invites of the same player are not added
        // twice but still resend both messages.
        List<Player> list = data.invites.get(player);
        if (list == null) {
            list = new ArrayList<>();
            list.add(target);
            data.invites.put(player, list);
        } else {
            if (!list.contains(target)) {
                list.add(target);
            }
        }

        // The one [%player] placeholder is reused: first set to the target's name for the
        // inviter's message, then to the inviter's name for the target's message.
        data.replace.put("[%player]", target.getName());
        lang.sendMsg(player, "invite", data.replace);
        data.replace.put("[%player]", player.getName());
        lang.sendMsg(target, "inviteOther", data.replace);
    }

    @Override
    public String toShortString() {
        return "/" + parent + " " + meta.name() + " " + meta.args();
    }
}
