/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.Server;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	/** The running stand-in server. */
	public static Server getServer() {
		return server;
	}

	public static void setServer(Server running) {
		server = running;
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static World getWorld(String name) {
		return server.worlds.get(name);
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.online.values();
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		Player known = server.known.get(name);
		if (known == null) {
			known = new Player(name, false, null, null);
			known.online = false;
		}
		return known;
	}

	public static OfflinePlayer[] getOfflinePlayers() {
		return server.known.values().toArray(new OfflinePlayer[0]);
	}

	/** Sends the message to every online player and to the console. */
	public static int broadcastMessage(String message) {
		for (Player player : getOnlinePlayers()) {
			player.sendMessage(message);
		}
		server.console.sendMessage(message);
		return getOnlinePlayers().size();
	}

	/** Sends the message to every player holding the permission, and to the console. */
	public static int broadcast(String message, String permission) {
		int count = 0;
		for (Player player : getOnlinePlayers()) {
			if (player.hasPermission(permission)) {
				player.sendMessage(message);
				count++;
			}
		}
		server.console.sendMessage(message);
		return count;
	}
}
