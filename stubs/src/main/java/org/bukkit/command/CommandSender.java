/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.command;

public interface CommandSender {
	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);
}
