// Stand-in for the Bukkit API of a Minecraft server: the block types used here, named as in 1.8 to 1.12.
package org.bukkit;

public enum Material {
	AIR, STONE, SLIME_BLOCK, SIGN, SIGN_POST, WALL_SIGN;

	/** The material of that exact name, or null. */
	public static Material getMaterial(String name) {
		for(Material material : values()) {
			if(material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
