// Stand-in for the Bukkit API of a Minecraft server: one block of a world, with its type, data and state.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;
	private byte data;
	private BlockState state = new BlockState();

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return type;
	}

	/** Sets the type; a sign type gets a new Sign with four empty lines as its state. */
	public void setType(Material type) {
		this.type = type;
		state = type == Material.SIGN || type == Material.SIGN_POST || type == Material.WALL_SIGN ? new Sign() : new BlockState();
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	/**
	 * Live state here; Bukkit returns a copy that needs update().
	 */
	public BlockState getState() {
		return state;
	}

	/** A new Location at the block's corner at each call. */
	public Location getLocation() {
		return new Location(world, x, y, z, 0, 0);
	}
}
