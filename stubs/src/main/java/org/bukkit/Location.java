// Stand-in for the Bukkit API of a Minecraft server: a point in a world, with the way it faces.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location {

	private final World world;
	private double x;
	private double y;
	private double z;
	private final float yaw;
	private final float pitch;

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	/** Moves this location and returns it. */
	public Location subtract(double x, double y, double z) {
		this.x -= x;
		this.y -= y;
		this.z -= z;
		return this;
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z, yaw, pitch);
	}

	/** The block that holds this point. */
	public Block getBlock() {
		return world.getBlockAt((int)Math.floor(x), (int)Math.floor(y), (int)Math.floor(z));
	}

	/**
	 * The unit look vector. Yaw is degrees clockwise from south (+z) seen from above, so yaw 90
	 * faces west (-x); pitch is degrees below the horizon.
	 */
	public Vector getDirection() {
		double yawRad = Math.toRadians(yaw);
		double pitchRad = Math.toRadians(pitch);
		return new Vector(-Math.sin(yawRad)*Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad)*Math.cos(pitchRad));
	}
}
