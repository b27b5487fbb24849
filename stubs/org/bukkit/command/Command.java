// Stand-in for the Bukkit API of a Minecraft server: a command of plugin.yml and the executor it is handed to.
package org.bukkit.command;

public class Command {

	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Null if never set, where Bukkit defaults to the owning plug-in.
	 */
	public CommandExecutor getExecutor() {
		return executor;
	}
}
