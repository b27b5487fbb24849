/*
 * Bukkit plugin entry point: on enable it saves the default config, builds one SQLConnection from
 * the mysql.* settings and opens it, then registers the join listener and the coins and balance
 * commands, which all share that connection. On disable the connection is closed.
 */
package fr.mivilin.coinsystem;

import fr.mivilin.coinsystem.cmd.CMDBalance;
import fr.mivilin.coinsystem.cmd.CMDCoin;
import fr.mivilin.coinsystem.mysql.SQLConnection;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CoinSystem extends JavaPlugin implements Listener{
	
	public SQLConnection sql;
	private FileConfiguration config;
	
	public void onEnable() {
		
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		config = getConfig();
		
		String host = config.getString("mysql.host");
		String db = config.getString("mysql.database");
		String user = config.getString("mysql.user");
		String mdp = config.getString("mysql.password");
		this.sql = new SQLConnection("jdbc:mysql://", host, db, user, mdp);
		sql.connection();
		// If opening failed, the plugin disables itself and returns before any listener or command
		// is registered.
		if(!sql.isConnected()) {
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		getServer().getPluginManager().registerEvents(this, this);
		getCommand("coins").setExecutor(new CMDCoin(sql));
		getCommand("balance").setExecutor(new CMDBalance(sql));
		System.out.print("CoinSystem On");
	}

	public void onDisable() {
		
		sql.disconnect();
		System.out.print("CoinSystem Off");
	}
	
	@EventHandler
	public void join(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// Each join inserts a row holding the default-coins value, unless the player's UUID
		// already has a row.
		sql.createAccount(p, config.getInt("default-coins"));
	}
	
}
