// Stand-in for the Bukkit API of a Minecraft server: a player, with the permissions the host grants
// and the messages and sounds it received.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;

public class Player extends Entity {

	private final String name;
	private final List<String> permissions;
	private final List<String> messages = new ArrayList<String>();
	private final List<String> sounds = new ArrayList<String>();

	public Player(String name, Location location, String... permissions) {
		super(location);
		this.name = name;
		this.permissions = Arrays.asList(permissions);
	}

	public String getName() {
		return name;
	}

	/**
	 * Listed names only; Bukkit also grants defaults and child permissions.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sounds.add(sound+" volume "+volume+" pitch "+pitch);
	}

	public List<String> getSounds() {
		return sounds;
	}
}
