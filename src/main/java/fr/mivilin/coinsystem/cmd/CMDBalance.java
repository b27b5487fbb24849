/*
 * Answers the balance command by handing the sending player to SQLConnection.sayCoins; any other
 * sender gets no reply, and true is returned either way, so Bukkit never shows the usage text.
 */
package fr.mivilin.coinsystem.cmd;

import fr.mivilin.coinsystem.mysql.SQLConnection;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CMDBalance implements CommandExecutor {
	
	private SQLConnection psql;

	public CMDBalance(SQLConnection sql) {
		this.psql = sql;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args) {
		
		if(sender instanceof Player) {
			Player p = (Player)sender;
			psql.sayCoins(p);
		}
		return true;
	}
}
