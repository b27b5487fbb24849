// Stand-in for the Bukkit API of a Minecraft server: whoever types a command.
package org.bukkit.command;

/**
 * Declares nothing, where Bukkit's declares sendMessage and more.
 */
public interface CommandSender {
}
