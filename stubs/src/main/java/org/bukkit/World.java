// Stand-in for the Bukkit API of a Minecraft server: a world of blocks, AIR where none was set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {

	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public Block getBlockAt(int x, int y, int z) {
		String key = x+","+y+","+z;
		Block block = blocks.get(key);
		if(block == null) {
			block = new Block(this, x, y, z);
			blocks.put(key, block);
		}
		return block;
	}
}
