/*
 * Handles the remove subcommand, which deletes a teleport by name. The name is searched across
 * every group in data.teleports; the match is then deleted from the config and from its group
 * list, the config is saved, and mUtil.setupTeleports rebuilds the teleports. The sender is told
 * whether the deletion worked or the name was missing.
 */
package com.wordpress.dorneza.RandomTeleporter.commands;

import com.wordpress.dorneza.RandomTeleporter.commands.meta.CmdMeta;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;

import org.bukkit.command.CommandSender;

@CmdMeta(name = "remove", parent = "rtp", alias = "r|rem|d|del|delete", args = "<name>", perm = "randomteleporter.admin", tags = "remove delete")
public class RemoveCmd extends Command {

    @Override
    public void execute(CommandSender sender, String... args) {
        if (!meta.perm().isEmpty() && !sender.hasPermission(meta.perm()) && !removeBypass(sender)) {
            errorPermission(sender);
            return;
        }
        if (args.length != 1) {
            errorSyntax(sender);
            return;
        }
        Teleport tp = null;
        // Every group is scanned; if a name appears in more than one group, the last match found
        // is the one removed.
        for (String grp : data.teleports.keySet()) {
            for (Teleport tpt : data.teleports.get(grp)) {
                if (tpt.name.equals(args[0])) {
                    tp = tpt;
                }
            }
        }
        // The placeholder is set before the miss check so that the failure message can name the
        // teleport.
        data.replace.put("[%name]", args[0]);
        if (tp == null) {
            lang.sendMsg(sender, "failTpMiss", data.replace);
            return;
        }

        // Setting the path to null deletes the teleport's section from the config.
        data.config.set("Teleports." + tp.name, null);
        data.teleports.get(tp.group).remove(tp);
        data.saveConfig();
       // The group's chance totals in data.chances are not adjusted here; setupTeleports is called
       // after the save instead.
       mUtil.setupTeleports();


        data.replace.put("[%name]", tp.name);
        lang.sendMsg(sender, "delete", data.replace);
    }

    @Override
    public String toShortString() {
        return "/" + parent + " " + meta.name() + " " + meta.args();
    }
}
