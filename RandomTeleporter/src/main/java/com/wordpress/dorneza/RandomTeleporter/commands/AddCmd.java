/*
 * Handles the add subcommand, which lets a player with the admin permission, or with removeBypass,
 * create a named teleport from their WorldEdit selection or from where they stand. The arguments
 * become a name, group and chance, and a TPLocation or TPArea is built from the selection or
 * position. A name already under "Teleports" in the config is rejected; otherwise the teleport is
 * written to the config and saved, then appended to its group list in data.teleports and given a
 * start in the group's running chance total. The shared data.replace map is filled with
 * placeholder values before each language message is sent.
 */
package com.wordpress.dorneza.RandomTeleporter.commands;

import com.sk89q.worldedit.bukkit.selections.Selection;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.CmdMeta;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.ressources.TPArea;
import com.wordpress.dorneza.RandomTeleporter.ressources.TPLocation;
import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@CmdMeta(name = "add", parent = "rtp", alias = "a", args = "<name> [<group>] [<chance>]", perm = "randomteleporter.admin", tags = "add location area")
public class AddCmd extends Command {

    @Override
    public void execute(CommandSender sender, String... args) {
        // An empty permission string lets everyone through; otherwise the sender is refused only
        // when they lack the permission and removeBypass(sender) also returns false.
        if (!meta.perm().isEmpty() && !sender.hasPermission(meta.perm()) && !removeBypass(sender)) {
            errorPermission(sender);
            return;
        }
        // Both the selection lookup and the fallback location come from the sender, so consoles
        // are refused here.
        if (!(sender instanceof Player)) {
            errorSender(sender);
            return;
        }
        Player player = (Player) sender;

        String group;
        int chance;
        // With two arguments the second is taken as a chance if it parses as an int, else as a
        // group: "add spawn 5" gives group default, chance 5, while "add spawn pvp" gives group
        // pvp, chance 1. With three arguments a chance that fails to parse becomes 1.
        switch (args.length) {
            case 1:
                group = "default";
                chance = 1;
                break;
            case 2:
                try {
                    chance = Integer.parseInt(args[1]);
                    group = "default";
                } catch (Exception e) {
                    chance = 1;
                    group = args[1];
                }
                break;
            case 3:
                group = args[1];
                try {
                    chance = Integer.parseInt(args[2]);
                } catch (Exception e) {
                    chance = 1;
                }
                break;
            default:
                errorSyntax(player);
                return;
        }

        Teleport tp = null;
        // WorldEdit is optional; when it is absent or the player has no selection, the teleport is
        // created at the player's own location instead.
        if (core.worldedit != null && core.worldedit.getSelection(player) != null) {
            Selection sel = core.worldedit.getSelection(player);
            Location loc1 = sel.getMinimumPoint();
            Location loc2 = sel.getMaximumPoint();
            int y1 = loc1.getBlockY();
            int y2 = loc2.getBlockY();
            int off = Math.abs(y1 - y2);
            // a single column of less than 5 blocks becomes a fixed location
            if ((loc1.getBlockX() == loc2.getBlockX()) && (loc1.getBlockZ() == loc2.getBlockZ()) && (off < 5)) {
                // Worked example: a selection from y 64 to y 65 gives off 1, which becomes 0, so
                // the spot is y 64; a single block at y 64 (off 0) or a column from y 64 to y 67
                // (off 3) both give y 65.
                int miny = Math.min(y1, y2);
                if (off == 1) {
                    off = 0;
                } else {
                    off = 1;
                }
                // The player's yaw and pitch are copied so that anyone teleported faces the way
                // the admin was facing.
                loc2 = player.getLocation();
                loc1.setYaw(loc2.getYaw());
                loc1.setPitch(loc2.getPitch());
                loc1.setY(miny + off);
                // Adding 0.5 on X and Z puts the target in the centre of the block rather than on
                // its corner.
                loc1.add(0.5f, 0, 0.5f);
                tp = new TPLocation(loc1);
            } else {
                // Wider selections, or columns of 5 or more blocks, become an area spanning the
                // selection's minimum and maximum points.
                tp = new TPArea(loc1, loc2, sel.getWorld());
            }
        } else {
            tp = new TPLocation(player.getLocation());
        }
        tp.name = args[0];
        tp.group = group;
        tp.chance = chance;

        data.replace.put("[%name]", tp.name);
        // The duplicate check reads the config, not data.teleports, so a name taken in any group
        // is refused.
        if (data.config.contains("Teleports." + tp.name)) {
            lang.sendMsg(player, "failAdd", data.replace);
            return;
        }
        // encode returns a section keyed by the teleport's name; that subsection is stored under
        // Teleports.<name>.
        data.config.set("Teleports." + tp.name, tp.encode().getConfigurationSection(tp.name));
        log.l(ChatColor.GOLD + tp.type.toString() + ChatColor.DARK_GREEN + " '" + ChatColor.GOLD + tp.name + ChatColor.DARK_GREEN + "' was created for group '" + ChatColor.GOLD + tp.group + ChatColor.DARK_GREEN + "' with chance " + ChatColor.GOLD + tp.chance + ChatColor.DARK_GREEN + ".", Level.INFO, DLogUtil.Depth.MORE);
        data.saveConfig();

        // The in-memory structures are updated here, after the save, so the new teleport is usable
        // without a reload.
        List<Teleport> subList = data.teleports.get(tp.group);
        if (subList == null) {
            subList = new ArrayList<>();
            data.teleports.put(tp.group, subList);
        }
        subList.add(tp);
        // Chances add up per group: if the group's total is 5 and the new chance is 4, chanceMin
        // becomes 5 and the total becomes 9, so the new slice starts where the previous total
        // ended.
        Integer chanceMin = data.chances.get(tp.group);
        if (chanceMin == null) {
            chanceMin = 0;
        }
        tp.chanceMin = chanceMin;
        data.chances.put(tp.group, chanceMin + tp.chance);

        data.replace.put("[%type]", tp.type.toString());
        data.replace.put("[%group]", tp.group);
        data.replace.put("[%chance]", tp.chance + "");
        lang.sendMsg(player, "add", data.replace);
    }

    @Override
    public String toShortString() {
        return "/" + parent + " " + meta.name() + " " + meta.args();
    }
}
