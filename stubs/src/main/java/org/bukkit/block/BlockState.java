// Stand-in for the Bukkit API of a Minecraft server: what a block holds beside its type.
package org.bukkit.block;

public class BlockState {
}
