/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.command;

import java.util.List;

/** A command of a plug-in's plugin.yml, handed to its executor. */
public class PluginCommand extends Command {
	private final List<String> aliases;
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases) {
		super(name);
		this.aliases = aliases;
	}

	public List<String> getAliases() {
		return aliases;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the command; the stand-in server calls it. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		return executor != null && executor.onCommand(sender, this, label, args);
	}
}
