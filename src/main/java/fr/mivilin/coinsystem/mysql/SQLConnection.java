/*
 * Owns the single JDBC connection to MySQL and all reads and writes on the coins table, where each
 * player row is keyed by UUID string and holds a display name and an integer balance. connection()
 * must run first: it opens the link from the parts given to the constructor and creates the table
 * if it is missing. The account and balance methods then use the connection field directly.
 * addCoins, removeCoins and transfert read the current value with getBalance and then write the
 * computed total with an UPDATE. A player without a row therefore reads as 0, and the UPDATE
 * changes nothing.
 */
package fr.mivilin.coinsystem.mysql;

import fr.mivilin.coinsystem.CoinSystem;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class SQLConnection {
	
	private Connection connection;
	/**
	 * This is only assigned when the table has to be created.
	 */
	private Statement stmt;
	private String plink, phost, pdb, puser, pmdp;
	private CoinSystem pl;
	/**
	 * This is set only by the CoinSystem constructor; the connection-details constructor leaves it
	 * null, and getConfigurationFile returns it as it is.
	 */
	private FileConfiguration config;
	
	public SQLConnection(CoinSystem main) {
		this.pl = main;
		this.config = pl.getConfig();
	}
	
	public SQLConnection(String link, String host, String dbname, String user, String mdp) {
		this.plink = link;
		this.phost = host;
		this.pdb = dbname;
		this.puser = user;
		this.pmdp = mdp;
	}

	public void connection() {
		
		// Nothing is opened if a Connection object already exists. If getConnection throws, the
		// field stays null, and onEnable detects the failure through isConnected.
		if(!isConnected()) {
			try {
				this.connection = DriverManager.getConnection(plink + phost + "/" + pdb, puser, pmdp);
				System.out.print("CoinSystem : Connection etablie");
				DatabaseMetaData dbm = connection.getMetaData();
				// getTables matches the name pattern coins; any returned row counts as the table
				// existing, so nothing is created.
				ResultSet tables = dbm.getTables(null, null, "coins", null);
				if(tables.next()) {}
				else {
					stmt = connection.createStatement();
					// id is an auto-increment key. uuid has no unique constraint, so createAccount
					// relies on hasAccount to avoid a second row for a player.
					String createSQL = "CREATE TABLE coins " +
										"(id INTEGER not NULL AUTO_INCREMENT, " +
										" uuid VARCHAR(255) not NULL, " +
										" player VARCHAR(255) not NULL, " +
										" coins INTEGER not NULL, " +
										" PRIMARY KEY ( id ))";
					stmt.executeUpdate(createSQL);
				}
			} catch (SQLException e) {
				System.out.print("CoinSystem - ERROR : Connect failed");
				e.printStackTrace();
			}
		}
	}
	
	public void disconnect() {
		
		if(isConnected()) {
			try {
				connection.close();
				System.out.print("CoinSystem : Connection close");
			} catch (SQLException e) {
				System.out.print("CoinSystem - ERROR : Connection close failed");
				e.printStackTrace();
			}
		}
	}
	
	public boolean isConnected() {
		
		// This reports only whether a Connection object was obtained, not whether it is still
		// open.
		if(connection != null) {
			return true;
		}
		return false;
	}
	
	public void createAccount(Player player, int defaultCoin) {
		// hasAccount also returns false on a query error, and an insert is then still attempted.
		// The display name is stored only when the row is created.
		if(!hasAccount(player)) {
			try {
				PreparedStatement createA = connection.prepareStatement("INSERT INTO coins(uuid, player, coins) VALUES (?, ?, ?)");
				createA.setString(1, player.getUniqueId().toString());
				createA.setString(2, player.getDisplayName());
				createA.setInt(3, defaultCoin);
				createA.execute();	
				createA.close();
			} catch (SQLException e) {
				System.out.print("Impossible de crÃ©er un compte pour : " + player.getDisplayName());
			}
		}
	}

	public boolean hasAccount(Player player) {
		try {
			PreparedStatement hasAccount = connection.prepareStatement("SELECT uuid FROM coins WHERE uuid = ?");
			hasAccount.setString(1, player.getUniqueId().toString());
			ResultSet result = hasAccount.executeQuery();
			// The result is true if at least one row matches the UUID.
			boolean hasA = result.next();
			hasAccount.close();
			return hasA;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public int getBalance(Player player) {
		try {
			PreparedStatement balance = connection.prepareStatement("SELECT coins FROM coins WHERE uuid = ?");
			balance.setString(1, player.getUniqueId().toString());
			// The value starts at 0, so a missing row reads as 0; if several rows share the UUID,
			// the loop keeps the last one.
			int bank = 0;
			ResultSet rs = balance.executeQuery();
			while(rs.next()) {
				bank = rs.getInt("coins");
			}
			balance.close();
			return bank;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}
	public void addCoins(Player player, int coins) {
		int balance = getBalance(player);
		// Read, then write: a balance of 50 plus 20 writes 70. There is no floor or upper limit.
		int newbank = balance + coins;
		try {
			PreparedStatement rs = connection.prepareStatement("UPDATE coins SET coins = ? WHERE uuid = ?");
			rs.setInt(1, newbank);
			rs.setString(2, player.getUniqueId().toString());
			rs.executeUpdate();
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void setCoins(Player player, int amount) {
		try {
			PreparedStatement set = connection.prepareStatement("UPDATE coins SET coins = ? WHERE uuid = ?");
			set.setInt(1, amount);
			set.setString(2, player.getUniqueId().toString());
			set.executeUpdate();
			set.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void removeCoins(Player player, int coins) {
		int balance = getBalance(player);
		int newbank = balance - coins;
		// The result is floored at 0: a balance of 30 minus 50 gives -20, which is stored as 0.
		if(newbank <= 0) {
			newbank = 0;
		}
		try {
			PreparedStatement rs = connection.prepareStatement("UPDATE coins SET coins = ? WHERE uuid = ?");
			rs.setInt(1, newbank);
			rs.setString(2, player.getUniqueId().toString());
			rs.executeUpdate();
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * This runs the same query as getBalance but sends the result to the player as a chat line
	 * instead of returning it.
	 */
	public void sayCoins(Player player) {
		try {
			PreparedStatement sayCoin = connection.prepareStatement("SELECT coins FROM coins WHERE uuid = ?");
			sayCoin.setString(1, player.getUniqueId().toString());
			ResultSet rs = sayCoin.executeQuery();
			int balance = 0;
			while(rs.next()) {
				balance = rs.getInt("coins");
			}
			sayCoin.close();
			player.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " Balance : " + balance + " coins");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public void transfert(Player target, Player player, int amount) {
		
		int targetBalance = getBalance(target);
		int playerBalance = getBalance(player);
		int newTargetBalance = targetBalance + amount;
		int newPlayerBalance = playerBalance - amount;
		// If the sender cannot cover the amount, the sender drops to 0 and the receiver gains only
		// the sender's whole balance. For example, receiver 10, sender 30 and amount 50 gives
		// receiver 40 and sender 0.
		if(newPlayerBalance < 0) {
			newPlayerBalance = 0;
			newTargetBalance = targetBalance + playerBalance;
		}
		// Self-transfers and negative amounts write nothing. Otherwise the receiver is written
		// first and the sender second, each in its own statement and try block.
		if(target != player && amount >= 0) {
			try {
				PreparedStatement rs = connection.prepareStatement("UPDATE coins SET coins = ? WHERE uuid = ?");
				rs.setInt(1, newTargetBalance);
				rs.setString(2, target.getUniqueId().toString());
				rs.executeUpdate();
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				PreparedStatement rs = connection.prepareStatement("UPDATE coins SET coins = ? WHERE uuid = ?");
				rs.setInt(1, newPlayerBalance);
				rs.setString(2, player.getUniqueId().toString());
				rs.executeUpdate();
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	public void seeCoin(Player target, Player player) {
		
		// The target's balance comes from getBalance, so a target without a row is reported as
		// having 0.
		int balanceTarget = getBalance(target);
		player.sendMessage(ChatColor.DARK_GREEN  + "[Coins] " + ChatColor.DARK_GREEN + target.getName() + " has " + balanceTarget + " : coins");
		
	}
	
	public FileConfiguration getConfigurationFile() {
		return this.config;
	}
}
