/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/** A player of the stand-in server: an op holds every permission, others those given. */
public class Player implements CommandSender, OfflinePlayer, Entity {
	private final String name;
	private final boolean op;
	private final Set<String> permissions;
	private Location location;
	public boolean online = true;

	public Player(String name, boolean op, Set<String> permissions, Location location) {
		this.name = name;
		this.op = op;
		this.permissions = permissions;
		this.location = location;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print(name, message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public Location getLocation() {
		return location.clone();
	}

	public boolean teleport(Location location) {
		this.location = location.clone();
		return true;
	}

	public boolean performCommand(String commandLine) {
		return Bukkit.getServer().dispatch(this, commandLine);
	}
}
