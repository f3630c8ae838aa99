/*
 * Tests of the BlocksPropulsion plug-in, driven the way a server drives it. Before each test,
 * start gives the plug-in a fresh temporary folder, loads the main class named in plugin.yml and
 * enables it. Each test then builds signs and blocks in its own World, fires events through call,
 * and checks what the plug-in left behind. The evidence is the velocity, sounds and messages
 * recorded on Player, and the cancel flag on each event.
 */
package fr.CalraRa.BlocksPropulsion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.Plugin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the plug-in on the stand-in server, as a server loads it, with the shipped config.yml. */
public class BlocksPropulsionTest {

	static final String PREFIX = "[Propulsion]";
	/**
	 * Expected chat text must match exactly, with the section-sign codes that
	 * ChatColor.translateAlternateColorCodes produces.
	 */
	static final String CHAT = "\u00A76[BlocksPropulsion]\u00A7r ";
	static final String NOT_PERMISSION = CHAT+"\u00A7cYou do not have permission.";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Server server;
	Plugin plugin;
	/**
	 * Blocks persist for the whole test. A second pad() call overwrites the same coordinates, and
	 * setType gives the sign a fresh state with four empty lines, so the earlier sign's text is
	 * gone.
	 */
	World world = new World();

	@Before
	public void start() throws Exception {
		server = new Server(folder.getRoot());
		plugin = server.loadPlugin();
		server.enablePlugin(plugin);
	}

	Path configFile() {
		return folder.getRoot().toPath().resolve("plugins/BlocksPropulsion/config.yml");
	}

	void editConfig(String from, String to) throws Exception {
		// Every occurrence of from is replaced, but only on disk. The plug-in keeps its cached
		// config until reloadConfig, /bp reload or a new server reads the file again.
		Files.write(configFile(), new String(Files.readAllBytes(configFile()), UTF_8).replace(from, to).getBytes(UTF_8));
	}

	<E extends Event> E call(E event) {
		// PluginManager.callEvent prints a handler's exception and carries on, so a test run
		// through here cannot see a throw.
		server.getPluginManager().callEvent(event);
		return event;
	}

	/** Sets a sign of that type at x, y, z with these lines. */
	Block sign(Material type, int x, int y, int z, String... lines) {
		Block block = world.getBlockAt(x, y, z);
		block.setType(type);
		// Lines that are not given stay empty because setType has just created the Sign. A fifth
		// line would overrun its four-entry array.
		for(int i = 0; i < lines.length; i++) {
			((Sign)block.getState()).setLine(i, lines[i]);
		}
		return block;
	}

	/** A pad: a sign post at y 62 under the given block at y 63. */
	Block pad(Material above, String... lines) {
		world.getBlockAt(0, 63, 0).setType(above);
		// Always the same two cells, (0,63,0) and (0,62,0), so each pad replaces the previous one.
		return sign(Material.SIGN_POST, 0, 62, 0, lines);
	}

	/** A player at y 64 over the pad, looking west (-x), after a move. */
	Player moved(String... permissions) {
		// Yaw 90 and pitch 0 give the look vector (-sin 90°, 0, cos 90°), which is (-1, 0, about
		// 6e-17). The z part stays within the 1e-9 tolerance of assertVelocity.
		Player player = new Player("Alex", new Location(world, 0.5, 64, 0.5, 90, 0), permissions);
		call(new PlayerMoveEvent(player));
		return player;
	}

	static void assertVelocity(Player player, double x, double y) {
		assertEquals(x, player.getVelocity().getX(), 1e-9);
		assertEquals(y, player.getVelocity().getY(), 1e-9);
		assertEquals(0, player.getVelocity().getZ(), 1e-9);
	}

	static void assertLaunched(Player player, boolean launched) {
		// An upward speed of exactly 0.75 is the default seen in
		// emptySecondLineGivesDefaultSpeedAndOtherPrefixNothing, so this check is only meaningful
		// for pads with an empty second line.
		assertEquals(launched, player.getVelocity().getY() == 0.75);
	}

	// Start and stop

	@Test
	public void enableWritesTheDefaultConfigAndKeepsAnEditedOne() throws Exception {
		assertEquals(PREFIX, plugin.getConfig().getString("Language.Sign_prefix"));
		editConfig(PREFIX, "[Jump]");
		server.disablePlugin(plugin);
		// This server is never enabled. Its getConfig reads config.yml on first use, which shows
		// the edited file was not overwritten by the default.
		Server again = new Server(folder.getRoot());
		assertEquals("[Jump]", again.loadPlugin().getConfig().getString("Language.Sign_prefix"));
	}

	// Launch

	@Test
	public void padLaunchesAlongTheLookAndPlaysItsSound() {
		pad(Material.STONE, PREFIX, "1.5, 0.8", "", "NOTE_PLING");
		Player player = moved("bp.use");
		// The expected speed is 1.5 along the look vector (-1, 0, 0), with the vertical part set
		// to the second number. The sound pitch defaults to 2.0 when the fourth line has no comma.
		assertVelocity(player, -1.5, 0.8);
		assertEquals(Collections.singletonList("NOTE_PLING volume 1.0 pitch 2.0"), player.getSounds());
	}

	@Test
	public void emptySecondLineGivesDefaultSpeedAndOtherPrefixNothing() {
		// An upper-cased prefix still launches, so the prefix is expected to match regardless of
		// case.
		pad(Material.STONE, PREFIX.toUpperCase());
		assertVelocity(moved("bp.use"), -0.75, 0.75);
		pad(Material.STONE, "[Other]");
		assertVelocity(moved("bp.use"), 0, 0);
	}

	@Test
	public void mistypedSpeedAndSoundLinesLaunchWithTheDefaultsAndThrowNothing() {
		pad(Material.STONE, PREFIX, "1.5", "", "NOTE_PLNG");
		Player player = new Player("Alex", new Location(world, 0.5, 64, 0.5, 90, 0), "bp.use");
		// The handler is called directly, so any exception fails the test instead of being printed
		// and swallowed by callEvent.
		new BlocksPropulsion((BlocksPropulsionMain)plugin).onPlayerMove(new PlayerMoveEvent(player));
		assertVelocity(player, -0.75, 0.75);
		assertEquals(Collections.emptyList(), player.getSounds());
		// A third line of "true" turns on fall protection even though the speed line cannot be
		// parsed.
		pad(Material.STONE, PREFIX, "fast,0.8", "true");
		assertVelocity(player = moved("bp.use"), -0.75, 0.75);
		assertTrue(damage(player, DamageCause.FALL).isCancelled());
	}

	@Test
	public void withoutBpUseThePermissionOfTheBlockDecides() {
		pad(Material.STONE, PREFIX);
		// setData after pad() keeps the STONE type and sets data 1, which becomes the permission
		// bp.use.STONE:1.
		world.getBlockAt(0, 63, 0).setData((byte)1);
		assertLaunched(moved("bp.use.STONE:1"), true);
		assertLaunched(moved("bp.use.STONE:0"), false);
	}

	@Test
	public void onlyListedBlocksLaunchWhenAnyBlockIsOff() throws Exception {
		editConfig("Use_any_blocks_for_jump: true", "Use_any_blocks_for_jump: false");
		// Needed because the edit only changed the file and getConfig returns the cached copy.
		plugin.reloadConfig();
		pad(Material.STONE, PREFIX);
		assertLaunched(moved("bp.use"), false);
		pad(Material.SLIME_BLOCK, PREFIX);
		assertLaunched(moved("bp.use"), true);
		assertLaunched(moved("bp.use.SLIME_BLOCK:0"), true);
		assertLaunched(moved("bp.use.STONE:0"), false);
	}

	@Test
	public void soundPitchComesAfterTheCommaElseTwo() {
		pad(Material.STONE, PREFIX, "", "", "level_up, 1");
		// The sound name is expected to be upper-cased, and the number after the comma becomes the
		// pitch.
		assertEquals(Collections.singletonList("LEVEL_UP volume 1.0 pitch 1.0"), moved("bp.use").getSounds());
		pad(Material.STONE, PREFIX, "", "", "LEVEL_UP,high");
		assertEquals(Collections.singletonList("LEVEL_UP volume 1.0 pitch 2.0"), moved("bp.use").getSounds());
	}

	// Fall protection

	EntityDamageEvent damage(Player player, DamageCause cause) {
		return call(new EntityDamageEvent(player, cause));
	}

	@Test
	public void onlyTheNextFallIsCancelled() {
		pad(Material.STONE, PREFIX, "", "TRUE");
		Player player = moved("bp.use");
		assertTrue(damage(player, DamageCause.FALL).isCancelled());
		// The protection is used up by the first fall.
		assertFalse(damage(player, DamageCause.FALL).isCancelled());
	}

	@Test
	public void otherDamageIsLeftAlone() {
		pad(Material.STONE, PREFIX, "", "true");
		Player player = moved("bp.use");
		// Damage from lava must not consume the pending fall protection.
		assertFalse(damage(player, DamageCause.LAVA).isCancelled());
		assertTrue(damage(player, DamageCause.FALL).isCancelled());
	}

	// Creating a pad sign

	@Test
	public void creatingAPadSignUsesTheConfiguredSpelling() {
		// A null location is enough here, since creating a sign does not involve the player's
		// position.
		Player player = new Player("Alex", null, "bp.create");
		SignChangeEvent change = call(new SignChangeEvent(player, "[propulsion]", "", "", ""));
		assertEquals(PREFIX, change.getLine(0));
		assertEquals(Collections.singletonList(CHAT+"\u00A7aLaunch pad created."), player.getMessages());
	}

	@Test
	public void creatingAPadSignNeedsBpCreate() {
		Player player = new Player("Alex", null);
		assertTrue(call(new SignChangeEvent(player, PREFIX, "", "", "")).isCancelled());
		assertEquals(Collections.singletonList(NOT_PERMISSION), player.getMessages());
	}

	// Breaking

	BlockBreakEvent breakBlock(Block block, Player player) {
		return call(new BlockBreakEvent(block, player));
	}

	@Test
	public void breakingAPadSignNeedsBpDestroy() {
		Player player = new Player("Alex", null);
		assertTrue(breakBlock(pad(Material.STONE, PREFIX), player).isCancelled());
		assertEquals(Collections.singletonList(NOT_PERMISSION), player.getMessages());
	}

	@Test
	public void bpDestroyBreaksAPadSignButNotTheBlockItHangsOn() {
		Player player = new Player("Alex", null, "bp.destroy");
		assertFalse(breakBlock(pad(Material.STONE, PREFIX), player).isCancelled());
		// The wall sign sits at (5,64,6), one step toward +z from this block. That places it on
		// this block's side, so breaking the block must be refused.
		Block wall = world.getBlockAt(5, 64, 5);
		sign(Material.WALL_SIGN, 5, 64, 6, PREFIX);
		assertTrue(breakBlock(wall, player).isCancelled());
		// Messages pile up on the same player in order: first the destroyed pad, then the refusal.
		assertEquals(Arrays.asList(CHAT+"\u00A7eLaunch pad destroyed.", CHAT+"\u00A7cA launch pad sign is attached to this block."), player.getMessages());
	}

	@Test
	public void aBlockWithNoPadNearBreaksSilently() {
		Player player = new Player("Alex", null);
		// Neither sign is expected to count: one post stands beside the block and one wall sign is
		// above it. The player has no permissions, so any refusal would leave a message.
		sign(Material.SIGN_POST, 1, 64, 0, PREFIX);
		sign(Material.WALL_SIGN, 0, 65, 0, PREFIX);
		Block block = world.getBlockAt(0, 64, 0);
		block.setType(Material.STONE);
		assertFalse(breakBlock(block, player).isCancelled());
		assertTrue(player.getMessages().isEmpty());
	}

	// The /bp command

	List<String> command(String message, String... permissions) {
		Player player = new Player("Alex", null, permissions);
		// Every form passed here is expected to be cancelled, meaning the plug-in consumed it.
		assertTrue(call(new PlayerCommandPreprocessEvent(player, message)).isCancelled());
		return player.getMessages();
	}

	@Test
	public void reloadReadsTheConfigFromDisk() throws Exception {
		assertEquals(PREFIX, plugin.getConfig().getString("Language.Sign_prefix"));
		editConfig(PREFIX, "[Jump]");
		assertEquals(Collections.singletonList(CHAT+"\u00A7aConfiguration reloaded."), command("/bp reload", "bp.reload"));
		assertEquals("[Jump]", plugin.getConfig().getString("Language.Sign_prefix"));
	}

	@Test
	public void otherFormsOfTheCommandAnswerAsTheyShould() {
		String wrong = CHAT+"\u00A7cUsage: /bp reload";
		assertEquals(Collections.singletonList(wrong), command("/blockspropulsion"));
		assertEquals(Collections.singletonList(wrong), command("/bp help"));
		assertEquals(Collections.singletonList(wrong), command("/bp reload now", "bp.reload"));
		// The command name matches regardless of case, and the permission check comes before
		// running reload.
		assertEquals(Collections.singletonList(NOT_PERMISSION), command("/BP reload"));
		// The message contains bp but does not start with a /bp command, so the event is left
		// alone.
		assertFalse(call(new PlayerCommandPreprocessEvent(new Player("Alex", null), "/say bp reload")).isCancelled());
	}
}
