// Stand-in for the Bukkit API of a Minecraft server: what the server and listeners see of a plug-in.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

	FileConfiguration getConfig();

	void reloadConfig();

	void saveConfig();

	void onEnable();

	void onDisable();
}
