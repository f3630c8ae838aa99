// Stand-in for the Bukkit API of a Minecraft server: the order in which handlers receive an event, first to last.
package org.bukkit.event;

public enum EventPriority {
	/**
	 * Bukkit also has LOW, HIGH, HIGHEST and MONITOR.
	 */
	LOWEST, NORMAL
}
