// Stand-in for the Bukkit API of a Minecraft server: the host that loads, enables and disables a plug-in.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final File folder;
	private final PluginManager pluginManager = new PluginManager();

	/** A server working in the given folder; plug-ins keep their files in its plugins/<name>/. */
	public Server(File folder) {
		this.folder = folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** Reads plugin.yml from the class path and creates its main class, as a server does with a plug-in's jar. */
	public Plugin loadPlugin() throws Exception {
		Map<String, Object> description;
		try(InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin)Class.forName((String)description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/"+description.get("name")));
		return plugin;
	}

	public void enablePlugin(Plugin plugin) {
		plugin.onEnable();
	}

	/**
	 * Only calls onDisable; Bukkit also unregisters the plug-in's listeners.
	 */
	public void disablePlugin(Plugin plugin) {
		plugin.onDisable();
	}
}
