/*
 * Handles the kit and kits commands. With no arguments a player gets the kit menu; otherwise the
 * first argument picks a subcommand, matched case-insensitively and grouped by argument count.
 * Players may check their balance when BuyableKits is on and Vault is off, and every other
 * subcommand needs kits.admin. Kit changes go through Kits objects built from the kit name, and
 * balance changes go through Money. The argument-count blocks are separate ifs, so with three
 * arguments both the three-or-more block and the exactly-three block run. Tab completion offers
 * the same subcommands under the same config and permission checks.
 */
package com.renrotra.kit.commands;

import com.renrotra.kit.Checker;
import com.renrotra.kit.Kits;
import com.renrotra.kit.Main;
import com.renrotra.kit.Players;
import com.renrotra.kit.TimerFormat;
import com.renrotra.kit.api.Money;
import com.renrotra.kit.ui.EditingUI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MainCmd extends Command {

	/**
	 * Plugin instance looked up by its class, used for config values and the data folder.
	 */
	Main plugin = Main.getPlugin(Main.class);
	
	/**
	 * Turns & color codes into chat colors, e.g. "&aMoney" becomes a green "Money".
	 */
	public String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	/**
	 * The name is the command label; Manager builds one instance for each of the two aliases.
	 */
	public MainCmd(String name) {
		super(name);
	}
	
	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		// The console and command blocks have no player: they run the admin subcommands only.
		Player p = sender instanceof Player ? (Player)sender : null;
		// With no arguments only a player gets the menu; the console gets no reply here.
		if(args.length == 0 && p != null) {
			new Kits(p);
		}
		// Only offered when kits can be bought and Vault is off, the same condition tab completion
		// uses; otherwise a player without admin rights gets no reply.
		if(args.length == 1 && args[0].equalsIgnoreCase("money") && p != null && plugin.getConfig().getBoolean("BuyableKits") == true && plugin.getConfig().getBoolean("Vault") == false) {
			Money money = new Money(p);
			// The {money} placeholder in MoneyLayout is replaced with the balance, e.g. layout
			// "{money}$" and balance 12.5 give "Money: 12.5$".
			p.sendMessage(color("&aMoney: " + plugin.getConfig().getString("MoneyLayout").replace("{money}", String.valueOf(money.getMoney()))));
		}
		if(sender.hasPermission("kits.admin")) {
			if(args.length == 1) {
				if(args[0].equalsIgnoreCase("reload")) {
					// Reload looks at the file on disk first: if config.yml is missing, the
					// default is written instead of reloading.
					File kitConfig = new File(plugin.getDataFolder() + File.separator + "config.yml");
					if(kitConfig.exists()) {
						plugin.reloadConfig();
						sender.sendMessage(ChatColor.GREEN + "Config reloaded");
					} else {
						plugin.saveDefaultConfig();
						sender.sendMessage(ChatColor.GREEN + "Creating new config");
					}
				}
				if(args[0].equalsIgnoreCase("update")) {
					// The result comes back through the callback and is compared
					// case-insensitively with the running version; any difference is reported as
					// an update.
					new Checker(plugin, 87106).getVersion(version -> {
						if (!plugin.getDescription().getVersion().equalsIgnoreCase(version)) {
							sender.sendMessage(color("&aUIKits &bv" + plugin.getDescription().getVersion() + " &ahas a update &bv" + version));
						} else {
							sender.sendMessage(color("&aUIKits &bv" + plugin.getDescription().getVersion() + " &ais on the latest version"));
						}
					});
				}
			}
			if(args.length == 2) {
				String name = args[1];
				// One Kits object built from args[1] serves create, delete and edit.
				Kits kit = new Kits(name);
				if(args[0].equalsIgnoreCase("create")) {
					if(kit.exist() == false) {
						kit.create();
						sender.sendMessage(color("&aKit &f'&e" + name + "&f' &ahas been created"));
					} else {
						sender.sendMessage(color("&cKit already created"));
					}
				}
				if(args[0].equalsIgnoreCase("delete")) {
					if(kit.exist() == true) {
						kit.delete();
						sender.sendMessage(color("&aKit &f'&e" + kit.getName() + "&f' &ahas been deleted"));
					} else {
						sender.sendMessage(color("&cKit does not exist"));
					}
				}
				// Editing opens an inventory UI, so it needs a player sender.
				if(args[0].equalsIgnoreCase("edit") && p != null) {
					if(kit.exist() == true) {
						// Clearing invUpdate first keeps InvClick, which checks invUpdate before
						// editKit, from treating clicks in the editor as kit menu clicks.
						if(Kits.invUpdate.containsKey(p)) {
							Kits.invUpdate.remove(p);
						}
						new EditingUI(p, kit.getName());
					} else {
						sender.sendMessage(color("&cKit does not exist"));
					}
				}
			}
			if(args.length >= 3) {
				if(args[0].equalsIgnoreCase("customname")) {
					
					Kits kits = new Kits(args[1]);
					
					if(kits.exist() == true) {
						
						String format = "";
						
						// Joins every word from args[2] on, so a custom name may contain spaces;
						// e.g. "customname pvp &cPvP Kit" sets "&cPvP Kit", and trim drops the
						// space added before the first word.
						for(int i = 2; i < args.length; i++) {
							format+=" " + args[i];
						}
						
						String full = format.trim();
						
						kits.setCustomName(full);
				
						sender.sendMessage(color("&aCustom Name has been set to &f( " + full + " &f)"));
			
					} else {
						sender.sendMessage(color("&cKit does not exist"));
					}
				
				}
				// Admin form is money <player> add|take <amount>, so four arguments are needed.
				if(args[0].equalsIgnoreCase("money") && args.length >= 4) {
					String name = args[1];
					Money money = new Money(name);
					// Nothing is sent when checkPlayer fails or the third word is neither add nor
					// take.
					if(money.checkPlayer() == true) {
						try {
							if(args[2].equalsIgnoreCase("add")) {
								// Double.valueOf accepts forms like "5", "2.5" or "1e3"; any other
								// text lands in the catch below.
								double amount = Double.valueOf(args[3]);
								money.addMoney(amount);
								sender.sendMessage(color("&e" + plugin.getConfig().getString("MoneyLayout").replace("{money}", String.valueOf(amount)) + " &ahas been added to " + name + " account."));
							}
							if(args[2].equalsIgnoreCase("take")) {
								double amount = Double.valueOf(args[3]);
								money.subMoney(amount);
								sender.sendMessage(color("&e" + plugin.getConfig().getString("MoneyLayout").replace("{money}", String.valueOf(amount)) + " &ahas been taken from " + name + " account."));
							}
						} catch(NumberFormatException e) {
							sender.sendMessage(color("&cAmount need to be a number"));
						}
					}
				}
			}
			// These subcommands take exactly one value after the kit name, and all of them need
			// the kit named by args[1] to exist.
			if(args.length == 3) {
				Kits kits = new Kits(args[1]);
				
				if(kits.exist() == true) {

					if(args[0].equalsIgnoreCase("weight")) {
						try {
							int weight = Integer.valueOf(args[2]);
							if(weight >= 1 && weight <= 54) {
								// From its use here, checkWeight gives the name of the kit already
								// holding this weight, or null when the weight is free; that name
								// picks which refusal is sent.
								if(kits.checkWeight(weight) != null) {
									if(kits.checkWeight(weight).equals(kits.getName())) {
										sender.sendMessage(color("&cKit already got this weight"));
									} else {
										sender.sendMessage(color("&cCould not set weight, kit &b" + kits.checkWeight(weight) + " &cgot it"));
									}
								} else {
									kits.setWeight(weight);
									sender.sendMessage(color("&aWeight has been set to &b" + weight));
								}
							} else {
								sender.sendMessage(color("&cWeight need to be between 1 and 54"));
							}
						} catch(NumberFormatException e) {
							sender.sendMessage(color("&cWeight need to be a Integer (1-54)"));
						}
						
					}
					
					if(args[0].equalsIgnoreCase("cooldown")) {
						try {
							int cooldown = Integer.valueOf(args[2]);
							// The readable time text is built first, and setCooldown gets the raw
							// integer.
							String format = new TimerFormat().timeFormat(cooldown);
							kits.setCooldown(cooldown);
							sender.sendMessage(color("&aCooldown has been set to &b" + cooldown + " &f( &b" + format + " &f)"));
						} catch(NumberFormatException e) {
							sender.sendMessage(color("&cCooldown need to be a Integer"));
						}
					}
					if(args[0].equalsIgnoreCase("permission")) {
						String perm = args[2];
						// The permission is stored lower-cased, so "Kits.VIP" becomes "kits.vip".
						kits.setPermission(perm.toLowerCase());
						sender.sendMessage(color("&aPermission has been set to &b" + perm.toLowerCase()));
					}
					if(args[0].equalsIgnoreCase("give")) {
						// Bukkit.getPlayer only finds online players; null means no match.
						Player plr = Bukkit.getPlayer(args[2]);
						if(plr != null) {
							Players players = new Players();
							// Room is checked once for the whole kit; if it fails, no item is
							// handed out. Unlike a menu claim, give neither charges nor records
							// the kit with setKit.
							if(players.hasEnough(kits.getName(), plr)) {
								for(ItemStack i : kits.getItems()) {
									plr.getInventory().addItem(i);
								}
								sender.sendMessage(color("&aGiving kit &f'&e" + kits.getName() + "&f' &ato &b" + plr.getName()));
							} else {
								sender.sendMessage(color("&cNot enough room in player &b" + plr.getName() + " &cinventory"));
							}
						} else {
							sender.sendMessage(color("&cCan't find that player"));
						} 
					}
				} else {
					sender.sendMessage(color("&cKit does not exist"));
				}
			}
		}
		// Returns false on every path.
		return false;
	}
	
	@Override
	public List<String> tabComplete(CommandSender sender,
			String label, String[] args) {
		List<String> list = new ArrayList<String>();
		// money is suggested to any sender under the same config condition that execute checks.
		if(plugin.getConfig().getBoolean("BuyableKits") == true && plugin.getConfig().getBoolean("Vault") == false) {
			if(args.length == 1) {
				list.add("money");
			}
		}
		if(sender.hasPermission("kits.admin")) {
			if(args.length == 1) {
				list.add("create");
				list.add("delete");
				list.add("edit");
				list.add("cooldown");
				list.add("permission");
				list.add("give");
				list.add("reload");
				list.add("update");
				list.add("customname");
				list.add("weight");
			}
			if(args.length == 2) {
				// Kit names from getList are offered for subcommands whose second word is an
				// existing kit; create is left out because it takes a new name.
				Kits kits = new Kits();
				if(args[0].equalsIgnoreCase("edit") || args[0].equalsIgnoreCase("delete") || args[0].equalsIgnoreCase("cooldown") || args[0].equalsIgnoreCase("permission") || args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("customname") || args[0].equalsIgnoreCase("weight")) {
					return kits.getList();
				} else if(plugin.getConfig().getBoolean("BuyableKits") == true && plugin.getConfig().getBoolean("Vault") == false) {
					if(args[0].equalsIgnoreCase("money")) {
						for(Player p : Bukkit.getOnlinePlayers()) {
							list.add(p.getName());
						}
					}
				}
			}
			// Third word: online player names for give, add or take for money.
			if(args.length == 3) {
				if(args[0].equalsIgnoreCase("give")) {
					for(Player p : Bukkit.getOnlinePlayers()) {
						list.add(p.getName());
					}
				}
				if(plugin.getConfig().getBoolean("BuyableKits") == true && plugin.getConfig().getBoolean("Vault") == false) {
					if(args[0].equalsIgnoreCase("money")) {
						list.add("add");
						list.add("take");
					}
				}
			}
		}
		return list;
	}

}
