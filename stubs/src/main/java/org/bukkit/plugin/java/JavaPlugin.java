// Stand-in for the Bukkit API of a Minecraft server: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	private Server server;
	private File configFile;
	private FileConfiguration config;

	/** Called by the server once it has created the plug-in. */
	public void init(Server server, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if(config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml from the data folder again; a missing file gives an empty config. */
	public void reloadConfig() {
		// Sets no defaults from the jar's config.yml, as Bukkit does; missing keys give null.
		config = new FileConfiguration();
		if(configFile.exists()) {
			config.load(configFile);
		}
	}

	public void saveConfig() {
		getConfig().save(configFile);
	}

	/** Copies the config.yml shipped with the plug-in into the data folder, only when none is there. */
	public void saveDefaultConfig() {
		if(configFile.exists()) {
			return;
		}
		configFile.getParentFile().mkdirs();
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, configFile.toPath());
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
