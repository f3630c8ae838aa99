// The example: plays the server's part with the stand-in of the Bukkit API in stubs/, so the
// plug-in launches a player from a pad, saves the fall and reloads its config.
package example;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;

public class PadExample {

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("target/server"));
		Plugin plugin = server.loadPlugin();
		server.enablePlugin(plugin);

		// A pad: a sign post at y 62 under a slime block at y 63; the player stands at y 64.
		World world = new World();
		world.getBlockAt(0, 63, 0).setType(Material.SLIME_BLOCK);
		Block block = world.getBlockAt(0, 62, 0);
		block.setType(Material.SIGN_POST);
		Sign sign = (Sign)block.getState();
		String[] lines = {plugin.getConfig().getString("Language.Sign_prefix"), "1.5,0.8", "true", "NOTE_PLING,1"};
		for(int i = 0; i < lines.length; i++) {
			sign.setLine(i, lines[i]);
		}
		Player player = new Player("Steve", new Location(world, 0.5, 64, 0.5, 0, 0), "bp.use", "bp.reload");
		System.out.println("Pad lines: "+String.join(" | ", lines)+"; Steve looks at "+player.getLocation().getDirection());

		server.getPluginManager().callEvent(new PlayerMoveEvent(player));
		System.out.println("Velocity after the move: "+player.getVelocity());
		System.out.println("Sounds: "+player.getSounds());

		EntityDamageEvent fall = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL);
		server.getPluginManager().callEvent(fall);
		System.out.println("Fall damage cancelled: "+fall.isCancelled());

		server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(player, "/bp reload"));
		System.out.println("Messages: "+player.getMessages());
		server.disablePlugin(plugin);
	}
}
