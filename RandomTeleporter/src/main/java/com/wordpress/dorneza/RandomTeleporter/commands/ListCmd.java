/*
 * Handles the list subcommand, which shows teleports page by page, RESULT_LIMIT per page, either
 * from all groups or from one group. The arguments become an optional group filter and a
 * zero-based page index. The page's entries are rendered through the listEntry pattern, and the
 * whole list is sent as one batch after a title that shows the current page and the page count.
 */
package com.wordpress.dorneza.RandomTeleporter.commands;

import com.wordpress.dorneza.RandomTeleporter.commands.meta.CmdMeta;
import com.wordpress.dorneza.RandomTeleporter.commands.meta.Command;
import com.wordpress.dorneza.RandomTeleporter.ressources.Teleport;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;

@CmdMeta(name = "list", parent = "rtp", alias = "l", args = "[<group>] [<page>]", perm = "randomteleporter.admin", tags = "list")
public class ListCmd extends Command {

    /**
     * Page size: entries page*8 through page*8+7 are shown.
     */
    final int RESULT_LIMIT = 8;

    @Override
    public void execute(CommandSender sender, String... args) {
        if (!meta.perm().isEmpty() && !sender.hasPermission(meta.perm()) && !removeBypass(sender)) {
            errorPermission(sender);
            return;
        }

        String filter = null;
        int page = 0;
        // A single argument is read as a page if it parses as an int, else as a group, so a group
        // with a numeric name can only be filtered by also giving a page. Pages are 1-based for
        // the user: "list 2" gives index 1, which shows entries 8 to 15.
        switch (args.length) {
            case 0:
                page = 0;
                break;
            case 1:
                try {
                    page = Integer.parseInt(args[0]) - 1;
                } catch (Exception e) {
                    page = 0;
                    filter = args[0];
                }
                break;
            case 2:
                filter = args[0];
                try {
                    page = Integer.parseInt(args[1]) - 1;
                } catch (Exception e) {
                    page = 0;
                }
                break;
            default:
                errorSyntax(sender);
                return;
        }
        // Zero or negative pages are clamped to the first page; for example "list 0" gives -1,
        // which becomes 0.
        if (page < 0) {
            page = 0;
        }

        List<Teleport> result;
        // Without a filter, every group's list is concatenated in the map's iteration order into a
        // new list.
        if (filter == null) {
            log.l("Full data: " + data.teleports.toString(), Level.INFO, DLogUtil.Depth.DEBUG);
            result = new ArrayList<>();
            for (List<Teleport> subList : data.teleports.values()) {
                log.l(subList.toString(), Level.INFO, DLogUtil.Depth.DEBUG);
                result.addAll(subList);
            }
        } else {
            List<Teleport> subList = data.teleports.get(filter);
            if (subList != null) {
                // With a filter, the group's own list is used directly and only read; an unknown
                // group gives an empty result.
                result = subList;
            } else {
                result = new ArrayList<>();
            }
            log.l("Filter ("+filter+") "+result.toString() , Level.INFO, DLogUtil.Depth.DEBUG);
        }

        List<String> messages = new ArrayList<>();

        // The page count is size/8 rounded up: 17 entries show "1/3" and 16 show "1/2", while an
        // empty result shows "1/0".
        data.replace.put("[%page]", (page + 1) + "/" + (result.size() % RESULT_LIMIT != 0 ? result.size() / RESULT_LIMIT + 1 : result.size() / RESULT_LIMIT));
        messages.add(lang.getMsg("listTitle", data.replace).get(0));

        // The entry pattern is fetched once, and its placeholders are then filled for each
        // teleport through lang.replace.
        String pattern = lang.getMsg("listEntry").get(0);

        // The loop stops at the page end or the list end, so a page past the last one shows only
        // the title.
        for (int i = page * RESULT_LIMIT; i < result.size() && i < (page + 1) * RESULT_LIMIT; i++) {
            Teleport tp = result.get(i);
            data.replace.put("[%name]", tp.name);
            data.replace.put("[%type]", tp.type.toString());
            data.replace.put("[%group]", tp.group);
            data.replace.put("[%chance]", tp.chance + "");
            messages.add(lang.replace(pattern,data.replace));
        }

        lang.sendMsg(sender, messages);
    }

    @Override
    public String toShortString() {
        return "/" + parent + " " + meta.name() + " " + meta.args();
    }
}
