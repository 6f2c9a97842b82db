/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/** A flat world: bedrock at y 0, dirt at 1 and 2, grass at 3, air above; set blocks are kept. */
public class World {
	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();
	private final Map<String, Chunk> chunks = new HashMap<String, Chunk>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		Block block = blocks.get(x + ":" + y + ":" + z);
		if (block != null) {
			return block;
		}
		return new Block(y == 0 ? Material.BEDROCK : y > 0 && y < 3 ? Material.DIRT : y == 3 ? Material.GRASS : Material.AIR);
	}

	/** Sets a block; the stand-in server calls it. */
	public Block setBlock(int x, int y, int z, Material type) {
		Block block = new Block(type);
		blocks.put(x + ":" + y + ":" + z, block);
		return block;
	}

	public Chunk getChunkAt(int x, int z) {
		return chunks.computeIfAbsent(x + ":" + z, key -> new Chunk());
	}
}
