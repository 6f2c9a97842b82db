/*
 * Base class for subcommands. The constructor reads the subclass's CmdMeta annotation and marks
 * the command valid only when its parent is a registered plugin command or "help". Subclasses
 * implement execute and toShortString; the shared helpers build help text, match search queries
 * and report errors. Message placeholders go into the shared data.replace map before each lang
 * call that uses them. A static bypass map, keyed by command name, holds senders who may pass one
 * permission check.
 */
package com.wordpress.dorneza.RandomTeleporter.commands.meta;

import com.wordpress.dorneza.RandomTeleporter.Core;
import com.wordpress.dorneza.RandomTeleporter.MCmdHandler;
import com.wordpress.dorneza.RandomTeleporter.MUtil;
import com.wordpress.dorneza.RandomTeleporter.PluginMeta;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLangUtil;
import com.wordpress.dorneza.RandomTeleporter.utilities.DLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class Command {

	// -------------------
	// Class information

	protected Core core = Core.get();
	protected PluginMeta data = PluginMeta.get();
	protected DLangUtil lang = DLangUtil.get();
	protected DLogUtil log = DLogUtil.get();
	protected MCmdHandler cmdHndl = MCmdHandler.get();
	protected MUtil mUtil = MUtil.get();
	/**
	 * Static, so it is shared by every Command instance; commands with equal names share one list.
	 */
	protected static Map<String, List<CommandSender>> bypass = new HashMap<String, List<CommandSender>>();
	protected CmdMeta meta;
	protected boolean valid = false;
	protected String parent;

	// -------------------
	// Constructor

	protected Command() {
		// getAnnotation returns null when the subclass has no @CmdMeta; valid then stays false and
		// parent stays null.
		meta = this.getClass().getAnnotation(CmdMeta.class);
		// "help" is accepted as a parent even though no plugin command carries that name.
		if (meta == null || (core.getCommand(meta.parent()) == null && !meta.parent().equals("help"))) {
			log.l(ChatColor.DARK_RED + "Invalid Meta " + ChatColor.YELLOW + this.getClass().getName(), Level.SEVERE, DLogUtil.Depth.FEW);
		} else {
			valid = true;
			parent = meta.parent();
		}
	}

	// -------------------
	// Main execution:

	public abstract void execute(CommandSender sender, String... args);

	// -------------------
	// Additional execution or information:

	public abstract String toShortString();

	// sends the help text of this command
	public void help(CommandSender sender, String... args) {
		// 1. get the needed replacements and important information from the command:
		List<String> messages = new ArrayList<String>();
		// The placeholder must be stored before getMsg is called, because substitution happens
		// during that call.
		data.replace.put("[%cmd]", basicCmd());
		messages.add(lang.getMsg("cmdHelpSingle", data.replace).get(0));
		data.replace.put("[%syntax]", toLongString());
		messages.addAll(lang.getMsg("cmdHelpSyntax", data.replace));
		String color = lang.getMsg("cmdHelpTextColor").get(0);
		// Help lines are read from Commands.<parent>.<name>.help, and each is prefixed with the
		// configured text color.
		for (String msg : lang.getMsg(getMsgPath() + ".help")) {
			messages.add(color + msg);
		}
		// 2. send all the gathered messages
		lang.sendMsg(sender, messages);
	}

	// -------------------
	// Getter and Setter

	public String getMsgPath() {
		return "Commands." + parent + '.' + meta.name();
	}

	public String basicCmd() {
		return "/" + parent + " " + meta.name();
	}

	public String toLongString() {
		// Uses the registered command's name rather than the stored parent label, so a parent must
		// resolve through core.getCommand.
		return "/" + core.getCommand(parent).getName() + " " + meta.name() + " " + meta.args();
	}

	/**
	 * Joins the name and aliases with '|', for example "teleport|t|tp".
	 */
	public final String getPattern() {
		return meta.name() + '|' + meta.alias();
	}

	public boolean fits(String query) {
		// The pattern is matched as a lowercase substring, the tags case-sensitively. Example:
		// "TP" lowercases to "tp", which occurs in "teleport|t|tp".
		if (!getPattern().toLowerCase().contains(query.toLowerCase()) && !meta.tags().contains(query)) {
			return false;
		}
		return true;
	}

	public void addBypass(CommandSender sender) {
		List<CommandSender> list = bypass.get(meta.name());
		if (list == null) {
			list = new ArrayList<CommandSender>();
			bypass.put(meta.name(), list);
			list.add(sender);
		} else {
			// A sender is listed at most once per command name.
			if (!list.contains(sender)) {
				list.add(sender);
			}
		}
	}

	public boolean removeBypass(CommandSender sender) {
		List<CommandSender> list = bypass.get(meta.name());
		if (list != null) {
			// Removes a single occurrence and reports whether one existed, so each granted bypass
			// covers exactly one check.
			return list.remove(sender);
		}
		return false;
	}

	public static void clearBypass(CommandSender sender) {
		// Removes the sender from every command's bypass list.
		for (List<CommandSender> list : bypass.values()) {
			list.remove(sender);
		}
	}

	public String getName() {
		return meta.name();
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public boolean isValid() {
		return valid;
	}

	// -------------------
	// Error handlers

	protected final void errorSyntax(CommandSender sender) {
		// Only player attempts are logged; the syntax hint is sent to every sender.
		if (sender instanceof Player) {
			log.l(lang.replace(ChatColor.GOLD + "[%player]" + ChatColor.DARK_RED + " tried to use " + ChatColor.GOLD + "[%cmd]" + ChatColor.DARK_RED + ", but failed by syntax.", data.replace),
					Level.WARNING, DLogUtil.Depth.MUCH);
		}
		// Example: "/rtp teleport?" is offered as the help command.
		data.replace.put("[%help]", basicCmd() + "?");
		lang.sendMsg(sender, "cmdFailSytax", data.replace);
	}

	protected final void errorPermission(CommandSender sender) {
		data.replace.put("[%perm]", meta.perm());
		log.l(lang.replace(ChatColor.GOLD + "[%player]" + ChatColor.DARK_RED + " tried to use " + ChatColor.GOLD + "[%cmd]" + ChatColor.DARK_RED + ", but failed because of missing permission: "
				+ ChatColor.GOLD + "[%perm]", data.replace), Level.WARNING, DLogUtil.Depth.MUCH);
		// The failure is always logged, but only players receive the chat message.
		if (sender instanceof Player) {
			lang.sendMsg(sender, "cmdFailPermission", data.replace);
		}
	}

	protected final void errorSender(CommandSender sender) {
		// The log-style text is sent to the sender itself rather than to the logger.
		sender.sendMessage(lang.replace(ChatColor.GOLD + "[%player]" + ChatColor.DARK_RED + " tried to use " + ChatColor.GOLD + "[%cmd]" + ChatColor.DARK_RED + ", but this needs to be done by a player.",
				data.replace));
	}

}
