/*
 * Handles the combine subcommand, which builds a new area teleport from the smallest box that
 * contains two existing teleports in the same world. The two names are looked up across every
 * group in data.teleports, their min and max corners are merged, and the result goes through the
 * same steps as add: a name check in the config, a write and save, then insertion into its group
 * list and the running chance total. The two source teleports are left in place. No Player is
 * required, so the console can run it.
 */
package com.wordpress.dorneza.RandomTeleporter.commands;

import com.wordpress.dorneza.RandomTeleporter.commands.meta.CmdMeta;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.ressources.TPArea;
import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

@CmdMeta(name = "combine", parent = "rtp", alias = "c|comb", args = "<teleport1> <teleport2> <newName> [<Group>] [<Chance>]", perm = "randomteleporter.admin", tags = "combine expand extend")
public class CombineCmd extends Command {

    @Override
    public void execute(CommandSender sender, String... args) {
        if (!meta.perm().isEmpty() && !sender.hasPermission(meta.perm()) && !removeBypass(sender)) {
            errorPermission(sender);
            return;
        }
        String group;
        int chance;
        // The optional group and chance sit at indices 3 and 4, after the two source names and the
        // new name. They follow the same rule as add: a lone fourth argument is a chance if it
        // parses as an int, else a group.
        switch (args.length) {
            case 3:
                group = "default";
                chance = 1;
                break;
            case 4:
                try {
                    chance = Integer.parseInt(args[3]);
                    group = "default";
                } catch (Exception e) {
                    chance = 1;
                    group = args[3];
                }
                break;
            case 5:
                group = args[3];
                try {
                    chance = Integer.parseInt(args[4]);
                } catch (Exception e) {
                    chance = 1;
                }
                break;
            default:
                errorSyntax(sender);
                return;
        }

        // Combining a teleport with itself is refused before any lookup is done.
        if (args[0].equals(args[1])) {
            lang.sendMsg(sender, "failCombineSame");
            return;
        }
        Teleport tp1 = null;
        Teleport tp2 = null;
        // Every group is scanned in full; if a name appears in more than one group, the last one
        // visited is used.
        for (String grp : data.teleports.keySet()) {
            for (Teleport tp : data.teleports.get(grp)) {
                if (tp.name.equals(args[0])) {
                    tp1 = tp;
                }
                if (tp.name.equals(args[1])) {
                    tp2 = tp;
                }
            }
        }
        // Each missing name gets its own failure message, so both can be reported in one call.
        if ((tp1 == null) || (tp2 == null)) {
            if (tp1 == null) {
                data.replace.put("[%name]", args[0]);
                lang.sendMsg(sender, "failTpMiss", data.replace);
            }
            if (tp2 == null) {
                data.replace.put("[%name]", args[1]);
                lang.sendMsg(sender, "failTpMiss", data.replace);
            }
            return;
        }

        // getMin and getMax are called on both teleports, whatever their concrete type.
        Location tp1LMin = tp1.getMin();
        Location tp1LMax = tp1.getMax();
        Location tp2LMin = tp2.getMin();
        Location tp2LMax = tp2.getMax();

        // Only the worlds of the two max corners are compared, and a mismatch stops the command.
        if (!tp1LMax.getWorld().equals(tp2LMax.getWorld())) {
            lang.sendMsg(sender, "failCombineWorld");
            return;
        }

        // The corners are built without a world and from block coordinates. Example:
        // (0,60,0)-(10,70,10) and (5,50,20)-(8,65,30) give min (0,50,0) and max (10,70,30).
        Location locMin = new Location(null, Math.min(tp1LMin.getBlockX(), tp2LMin.getBlockX()), Math.min(tp1LMin.getBlockY(), tp2LMin.getBlockY()), Math.min(tp1LMin.getBlockZ(), tp2LMin.getBlockZ()));
        Location locMax = new Location(null, Math.max(tp1LMax.getBlockX(), tp2LMax.getBlockX()), Math.max(tp1LMax.getBlockY(), tp2LMax.getBlockY()), Math.max(tp1LMax.getBlockZ(), tp2LMax.getBlockZ()));

        // The world is passed separately and taken from the first teleport, which the check above
        // tied to the second teleport's world.
        Teleport tp = new TPArea(locMin, locMax,tp1.getMin().getWorld());
        tp.chance = chance;
        tp.group = group;
        tp.name = args[2];

        data.replace.put("[%name]", tp.name);
        // The new name must not already exist in the config; the two source teleports are not
        // checked here because they already exist.
        if (data.config.contains("Teleports." + tp.name)) {
            lang.sendMsg(sender, "failCombineAlready", data.replace);
            return;
        }

        data.config.set("Teleports." + tp.name, tp.encode().getConfigurationSection(tp.name));
        log.l(ChatColor.DARK_GREEN + "Teleport '" + ChatColor.GOLD + tp.name + ChatColor.DARK_GREEN + "' was combined in group '" + ChatColor.GOLD + tp.group + ChatColor.DARK_GREEN + "' with chance " + ChatColor.GOLD + tp.chance + ChatColor.DARK_GREEN + ".", Level.INFO, DLogUtil.Depth.MORE);
        data.saveConfig();

        List<Teleport> subList = data.teleports.get(tp.group);
        if (subList == null) {
            subList = new ArrayList<>();
            data.teleports.put(tp.group, subList);
        }
        subList.add(tp);
        // The chance range is assigned as in add: the new teleport starts at the group's previous
        // total, and that total grows by its chance.
        Integer chanceMin = data.chances.get(tp.group);
        if (chanceMin == null) {
            chanceMin = 0;
        }
        tp.chanceMin = chanceMin;
        data.chances.put(tp.group, chanceMin + tp.chance);

        data.replace.put("[%type]", tp.type.toString());
        data.replace.put("[%group]", tp.group);
        data.replace.put("[%chance]", tp.chance + "");
        lang.sendMsg(sender, "combine", data.replace);
    }

    @Override
    public String toShortString() {
        return "/" + parent + " " + meta.name() + " " + meta.args();
    }
}
