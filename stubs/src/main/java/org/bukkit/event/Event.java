// Stand-in for the Bukkit API of a Minecraft server: the base of every event. Each event used here
// can be cancelled, so the flag lives here.
package org.bukkit.event;

public abstract class Event {

	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
