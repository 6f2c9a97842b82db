/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final Material type;
	private final Sign state = new Sign();

	public Block(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public boolean isEmpty() {
		return type == Material.AIR;
	}

	/** The block's text; only a sign's lines are ever read. */
	public Sign getState() {
		return state;
	}
}
