/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent {
	private final Player player;
	private final Action action;
	private final Block clicked;
	private boolean cancelled;

	public PlayerInteractEvent(Player player, Action action, Block clicked) {
		this.player = player;
		this.action = action;
		this.clicked = clicked;
	}

	public Player getPlayer() {
		return player;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return clicked;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Bukkit also denies block and item use; here only a flag.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
