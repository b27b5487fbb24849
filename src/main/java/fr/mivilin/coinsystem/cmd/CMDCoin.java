/*
 * Handles the /coins command for players. With no arguments it shows the sender's balance.
 * Otherwise args[0] picks a subcommand, which checks a coinsystem.* permission, checks the
 * argument count, looks up an online target, calls the matching SQLConnection method and then
 * messages both sides. The subcommands are separate ifs rather than else-ifs, but args[0] can
 * equal only one keyword, so only one branch runs. Non-player senders get no reply, and true is
 * always returned so Bukkit never prints its own usage text.
 */
package fr.mivilin.coinsystem.cmd;

import fr.mivilin.coinsystem.CoinSystem;
import fr.mivilin.coinsystem.mysql.SQLConnection;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CMDCoin implements CommandExecutor {
	
	/**
	 * This is the database handle every subcommand calls; only the SQLConnection constructor
	 * assigns it.
	 */
	private SQLConnection psql;
	private CoinSystem pl;
	private FileConfiguration config;

	public CMDCoin(SQLConnection sql) {
		this.psql = sql;
		this.config = sql.getConfigurationFile();
	}
	
	public CMDCoin(CoinSystem main) {
		this.pl = main;
		this.config = pl.getConfig();
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String msg, String[] args) {
		
		if(sender instanceof Player) {
			Player p = (Player)sender;
			// With no arguments the sender sees their own balance; getBalance gives 0 both when no
			// row exists and when the query fails.
			if(args.length == 0) {
				int bank = psql.getBalance(p);
				p.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " Balance : " + bank + " coins");
			}
			if(args.length >= 1) {
				if(args[0].equalsIgnoreCase("add")) {
					if(p.hasPermission("coinsystem.add")) {
						// One or two arguments mean the amount or the player is missing, so only a
						// usage line is sent. Four or more arguments fail both checks and get no
						// reply.
						if(args.length == 1 || args.length == 2) {
							p.sendMessage(ChatColor.RED + "Usage : /coins add <amount> <player>");
						}
						if(args.length == 3) {
						// Bukkit.getPlayer only finds players who are online, so an offline name
						// ends in the offline message.
						Player target = Bukkit.getPlayer(args[2]);
							if(target != null) {
								// The amount is args[1] and the name is args[2], e.g. /coins add
								// 50 <name>. addCoins simply adds the value, so a negative amount
								// lowers the balance.
								int amount = Integer.valueOf(args[1]);
								psql.addCoins(target, amount);
								target.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " You received : " + amount + " coins");
								p.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " You have send " + amount  + " to : " + target.getName());
							} else {
								p.sendMessage(ChatColor.RED + "The player is Off ligne");
							}	
						}
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission");
					}
				}
				// Works like add, but removeCoins floors the result at 0: removing 80 from 50
				// stores 0, while both messages still report 80.
				if(args[0].equalsIgnoreCase("remove")) {
					if(p.hasPermission("coinsystem.remove")) {
						if(args.length == 1 || args.length == 2) {
							p.sendMessage(ChatColor.RED + "Usage : /coins remove <amount> <player>");
						}
						if(args.length == 3) {
							Player target = Bukkit.getPlayer(args[2]);
							if(target != null) {
								int amount = Integer.valueOf(args[1]);
								psql.removeCoins(target, amount);
								target.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " You have just lost : " + amount + " coins");
								p.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " You remove " + amount + " to : " + target.getName());
								} else {
									p.sendMessage(ChatColor.RED + "The player is Off ligne");
								}
							}
					}
				}
				if(args[0].equalsIgnoreCase("set")) {
					if(p.hasPermission("coinsystem.set")) {
						if(args.length == 1 || args.length == 2) {
							p.sendMessage(ChatColor.RED + "Usage : /coins set <amount> <player>");
						}
						if(args.length == 3) {
							Player target = Bukkit.getPlayer(args[2]);
							if(target != null) {
								// set writes the amount as the new balance directly, with no floor
								// at 0.
								int amount = Integer.valueOf(args[1]);
								psql.setCoins(target, amount);
								target.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " Your new balance is of : " + amount + " coins");
								p.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " You have set the new amount : " + amount + " to : " +  target.getName());
							} else {
								p.sendMessage(ChatColor.RED + "The player is Off ligne");
							}
						}	
					 } else {
						p.sendMessage(ChatColor.RED + "You don't have permission.");
					  }	
				   }
				if(args[0].equalsIgnoreCase("transfert")) {
					if(p.hasPermission("coinsystem.transfert")) {
						if(args.length == 1 || args.length == 2) {
							p.sendMessage(ChatColor.RED + "Usage : /coins transfert <amount> <player>");
						}
						if(args.length == 3) {
							Player target = Bukkit.getPlayer(args[2]);
							if(target != null) {
								// A player cannot transfer to themselves; transfert also skips
								// this case on its own.
								if(target == p) {
									p.sendMessage(ChatColor.RED + "You cannot you transfer some coins !");
								} else {
									int amount = Integer.valueOf(args[1]);
									// Negative amounts are refused with the usage line. Zero is
									// accepted and moves nothing.
									if(amount < 0) {
										p.sendMessage(ChatColor.RED + "Usage : /coins transfert <amount> <player>");
									} else {
										// The receiver comes first and the sender second. If the
										// sender has less than the amount, only the sender's whole
										// balance moves: with 30 held and 50 requested, the
										// receiver gains 30, yet both messages say 50.
										psql.transfert(target, p, amount);
										target.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " You received : " + amount + " coins");
										p.sendMessage(ChatColor.DARK_GREEN + "[Coins]" + ChatColor.DARK_GREEN + " You transfered " + amount + " to : " + target.getName());
									}
								}
							} else {
								p.sendMessage(ChatColor.RED + "The player is Off ligne");
							}	
						 }	
					} else {
						p.sendMessage(ChatColor.RED + "You don't have permission");
					    } 
				}
				// help needs no permission and only accepts the bare form; any extra argument gets
				// a hint instead.
				if(args[0].equalsIgnoreCase("help")) {
					if(args.length > 1) {
						p.sendMessage(ChatColor.RED + "Usage : /coins help for more help !");
					} else {
						p.sendMessage(ChatColor.WHITE + " --- Help for CoinSystem ---");
						p.sendMessage(ChatColor.GRAY + " - /coins add <amount> <player>");
						p.sendMessage(ChatColor.GRAY + " - /coins remove <amount> <player>");
						p.sendMessage(ChatColor.GRAY + " - /coins set <amount> <player>");
						p.sendMessage(ChatColor.GRAY + " - /coins transfert <amount> <player>");
					 }
				}
				if(args[0].equalsIgnoreCase("see")) {
					if(p.hasPermission("coinsystem.see")) {
						if(args.length == 1) {
							p.sendMessage(ChatColor.RED + "Usage : /coins see <player>");
						}
						if(args.length == 2) {
							// see takes the player name from args[1]; seeCoin reads the balance
							// and sends it to the sender.
							Player target = Bukkit.getPlayer(args[1]);
							if(target != null) {
								psql.seeCoin(target, p);
							} else {
								p.sendMessage(ChatColor.RED + "The player is Off ligne");
							}	
						}
				} else {
						p.sendMessage(ChatColor.RED + "You don't have permission")   ;
					 }
				}
			}
		}
		return true;
	}
}
