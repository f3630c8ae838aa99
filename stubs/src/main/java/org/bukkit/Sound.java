// Stand-in for the Bukkit API of a Minecraft server: the sounds used here, named as in 1.8.
package org.bukkit;

public enum Sound {
	NOTE_PLING, LEVEL_UP
}
