// Stand-in for the Bukkit API of a Minecraft server: the colour codes of chat messages.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), GRAY('7'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}

	/**
	 * Strips § with any following character, where Bukkit strips only colour codes.
	 */
	public static String stripColor(String text) {
		return text.replaceAll("\u00A7.", "");
	}
}
