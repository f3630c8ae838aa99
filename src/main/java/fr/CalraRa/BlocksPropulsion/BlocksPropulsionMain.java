/*
 * Plugin entry point that writes the default config when absent and registers one BlocksPropulsion
 * listener reading this plugin's config.
 */
package fr.CalraRa.BlocksPropulsion;

import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class BlocksPropulsionMain extends JavaPlugin implements Listener{

	public void onEnable() {
		this.saveDefaultConfig();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new BlocksPropulsion(this), this);
		System.out.println("[BlocksPropulsion] Plugin by SampleDev (Visit my youtube channel !)");
	}
	
	public void onDisable() {
		System.out.println("[BlocksPropulsion] Plugin disable");
	}
}
