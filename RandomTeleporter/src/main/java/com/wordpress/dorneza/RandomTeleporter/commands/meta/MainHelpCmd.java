/*
 * Lists registered commands from every parent, eight per page, skipping help commands and commands
 * the sender lacks permission for. An optional trailing number chooses the page, and an optional
 * tag filters commands through Command.fits. Each line is built from the cmdHelpPattern message
 * after filling [%syntax], [%cmd] and [%descr] in the shared replace map.
 */
package com.wordpress.dorneza.RandomTeleporter.commands.meta;

import com.wordpress.dorneza.RandomTeleporter.utilities.SMiscUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.command.CommandSender;

@CmdMeta(alias = "\\?", name = "help", parent = "help", args = "[<tag>] [<page>]", tags = "help ?", perm = "")
public class MainHelpCmd extends Command {

	final int CMD_LIMIT = 8;

	@Override
	public void execute(CommandSender sender, String... args) {
		// 1. Get the page:
		int page = 0;
		if (args.length > 0) {
			try {
				int match = 0;
				// The first run of digits in the last argument is taken as a 1-based page; "p3"
				// gives index 2. That argument is then trimmed away before the tag is read.
				Matcher matcher = Pattern.compile("\\d+").matcher(args[args.length - 1]);
				if (matcher.find()) {
					match = Integer.parseInt(matcher.group()) - 1;
					args = SMiscUtil.trim(args, 0, 1);
				}
				// A page of 0 or less becomes the first page.
				page = match >= 0 ? match : 0;
			} catch (Exception e) {
			}
		}
		// 2. get the tag:
		String tag = null;
		if (args.length > 0) {
			tag = args[0];
		}
		// 3. get the stuff:
		List<Command> matches = new ArrayList<Command>();
		Map<String, List<String>> cmdMap = cmdHndl.getCmds();
		Set<String> check = cmdMap.keySet();
		if (!check.isEmpty()) {
			for (String parent : check) {
				for (String cmdLabel : cmdMap.get(parent)) {
					Command c = cmdHndl.getCmd(parent, cmdLabel);
					// Help commands are never listed, and no command is listed without the sender
					// holding its declared permission.
					if (c.getName().equals("help") || !sender.hasPermission(c.meta.perm())) {
						continue;
					}
					if (tag != null) {
						if (c.fits(tag)) {
							matches.add(c);
						}
						continue;
					}
					matches.add(c);
				}
			}
		}
		// Pages are rounded up: 17 matches gives 17 % 8 = 1, so 3 pages; 16 gives exactly 2. With
		// no matches the total shows as 0.
		data.replace.put("[%page]", (page + 1) + "/" + (matches.size() % CMD_LIMIT != 0 ? (matches.size() / CMD_LIMIT) + 1 : matches.size() / CMD_LIMIT));
		List<String> messages = new ArrayList<String>();
		String pattern = lang.getMsg("cmdHelpPattern").get(0);
		messages.add(lang.getMsg("cmdHelpTitle", data.replace).get(0));
		// Index 1, the second page, covers matches 8 through 15; a page beyond the end adds only
		// the title.
		for (int i = page * CMD_LIMIT; i < matches.size() && i < (page + 1) * CMD_LIMIT; i++) {
			Command c = matches.get(i);
			data.replace.put("[%syntax]", c.toShortString());
			data.replace.put("[%cmd]", c.basicCmd());
			// Each description is read from Commands.<parent>.<name>.descr.
			data.replace.put("[%descr]", lang.getMsg(c.getMsgPath() + ".descr").get(0));
			messages.add(lang.replace(pattern, data.replace));
		}
		lang.sendMsg(sender, messages);
	}

	@Override
	public String toShortString() {
		return "/" + parent + " " + meta.name() + " " + meta.args();
	}
}
