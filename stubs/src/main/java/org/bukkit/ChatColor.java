// Stand-in for the Bukkit API of a Minecraft server: chat colour codes.
package org.bukkit;

public class ChatColor {

	/** Turns each altColorChar before a colour or format code (0-9, a-f, k-o, r) into the section sign. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length-1; i++) {
			if(chars[i] == altColorChar && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(chars[i+1])) > -1) {
				chars[i] = '\u00A7';
				chars[i+1] = Character.toLowerCase(chars[i+1]);
			}
		}
		return new String(chars);
	}
}
