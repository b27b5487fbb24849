// Stand-in for the Bukkit API of a Minecraft server: what a typed command is handed to.
package org.bukkit.command;

public interface CommandExecutor {

	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
