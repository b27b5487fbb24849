// Stand-in for the Bukkit API of a Minecraft server: finds the players online.
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

	/**
	 * Exact name only, where Bukkit also matches name prefixes.
	 */
	public static Player getPlayer(String name) {
		return Server.players.get(name);
	}
}
