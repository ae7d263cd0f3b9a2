/*
 * Routes inventory clicks by which static map holds the clicker: preview first, then the kit menu
 * (Kits.invUpdate), then the kit editor (Events.editKit), so only one branch runs per click. In
 * the menu, stained glass items carry their kit name in a kitname tag. A left click claims the
 * kit, paying through Vault or the Money store when BuyableKits is on; a right click opens a
 * preview; a middle click opens the editor for admins. Editor slot 0 opens the kit's items for
 * editing, while slots 2 to 10 put the player into one of OnChat's setting maps, prompt in chat
 * and close the inventory. Clicks in all three menus are cancelled.
 */
package com.renrotra.kit.events;

import com.renrotra.kit.Kits;
import com.renrotra.kit.Main;
import com.renrotra.kit.Players;
import com.renrotra.kit.api.Money;
import com.renrotra.kit.ui.EditingUI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.tags.CustomItemTagContainer;
import org.bukkit.inventory.meta.tags.ItemTagType;
import org.bukkit.plugin.RegisteredServiceProvider;

public class InvClick implements Listener {
	
	public String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	Main plugin = Main.getPlugin(Main.class);
	
	@EventHandler
	public void inventoryDrag(InventoryDragEvent e) {
	}
	
	/**
	 * Vault economy provider, filled by setupEconomy and shared by all instances because it is
	 * static.
	 */
	private static Economy econ = null;
	
	/**
	 * Returns true only when Vault is loaded and an Economy service is registered; it is called
	 * again before each Vault purchase.
	 */
	private boolean setupEconomy() {
        if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
	
	public String moneyLayout(float money) {
		return plugin.getConfig().getString("MoneyLayout")
				.replace("{sym}", plugin.getConfig().getString("Symbol")).replace("{money}", String.valueOf(money));
	}
	
	@EventHandler
	public void inventoryClick(InventoryClickEvent e) {
		// A null current item means nothing was clicked, so no branch runs.
		if(e.getCurrentItem() != null) {
			if(Events.kitsPreview.containsKey(e.getWhoClicked())) {
				ItemStack item = e.getCurrentItem();
				// The barrier is the preview's back button. invUpdate is set only after new
				// Kits(p) has run, because InvClose, on the previous inventory's close, would drop
				// an invUpdate entry it finds before looking at kitsPreview.
				if(item.getType().equals(Material.BARRIER)) {
					Player p = (Player)e.getWhoClicked();
					new Kits(p);
					Kits.invUpdate.put(p, true);
					Events.kitsPreview.remove(e.getWhoClicked());
				}
				// A right click anywhere in the preview also goes back to the menu.
				if(e.getClick().equals(ClickType.RIGHT)) {
					Player p = (Player)e.getWhoClicked();
					new Kits(p);
					Kits.invUpdate.put(p, true);
					Events.kitsPreview.remove(e.getWhoClicked());
				}
				e.setCancelled(true);
			} else if(Kits.invUpdate.containsKey(e.getWhoClicked())) {
				ItemStack item = e.getCurrentItem();
				if((!item.getType().equals(Material.AIR) || item != null) && item.getType().name().contains("STAINED_GLASS")) {
					if(e.getClick().equals(ClickType.LEFT)) {
						try {
							Player p = (Player)e.getWhoClicked();
							ItemMeta meta = item.getItemMeta();
							CustomItemTagContainer c = meta.getCustomTagContainer();
							// A missing meta or tag container throws a NullPointerException, which
							// the catch below turns into a menu refresh.
							String name = c.getCustomTag(NamespacedKey.minecraft("kitname"), ItemTagType.STRING);
							
							Kits kits = new Kits(name);
							Players players = new Players();
							
							// If kitExistFromPlayer reports the kit as already taken, the click
							// does nothing.
							if(players.kitExistFromPlayer(kits.getName(), p) == false) {
								
								if(players.hasEnough(name, p)) {
									// Free kits are given and recorded with setKit without any
									// balance check.
									if(plugin.getConfig().getBoolean("BuyableKits") == false) {
										for(ItemStack i : kits.getItems()) {
											p.getInventory().addItem(i);
										}
										players.setKit(name, p);
									} else {
										
										double cost = kits.getCost();
										Money money = new Money(p);
										// cMoney stays 0 when Vault is on but setupEconomy fails,
										// so any kit that costs more than 0 is refused; e.g. cost
										// 10 against 0 gives "can't afford".
										double cMoney = 0;
										
										if(plugin.getConfig().getBoolean("Vault") == true) {
											if(setupEconomy()) {
												cMoney = econ.getBalance(p);
											}
										} else {
											cMoney = money.getMoney();
										}
										
										if(cMoney < cost) {
											p.sendMessage(color("&cYou can't afford this kit"));
										} else {
											if(plugin.getConfig().getBoolean("Vault") == true) {
												// The withdrawal uses the econ provider set by the
												// setupEconomy call just above.
												econ.withdrawPlayer(p, kits.getCost());
											} else {
												money.subMoney(kits.getCost());
											}
											for(ItemStack i : kits.getItems()) {
												p.getInventory().addItem(i);
											}
											players.setKit(name, p);
										}
									}
								} else {
									p.sendMessage(color("&cNot enough room in inventory"));
								}
							} 
						} catch(NullPointerException ex) {
							e.getWhoClicked().sendMessage(color("&cSomething went wrong! Refreshing..."));
							Player p = (Player)e.getWhoClicked();
							p.updateInventory();
							Kits.invUpdate.put(p, false);
							new Kits(p);
							e.setCancelled(true);
						}
					}
					if(e.getClick().equals(ClickType.RIGHT)) {
						try {
							Player p = (Player)e.getWhoClicked();
							// kitsPreview is set before the preview opens. When the menu closes,
							// InvClose takes its invUpdate branch first, which leaves this entry
							// in place.
							Events.kitsPreview.put(p, true);
							ItemMeta meta = item.getItemMeta();
							CustomItemTagContainer c = meta.getCustomTagContainer();
							String name = c.getCustomTag(NamespacedKey.minecraft("kitname"), ItemTagType.STRING);
							Kits kits = new Kits(name);
							kits.preview(p);
						} catch(NullPointerException ex) {
							e.getWhoClicked().sendMessage(color("&cSomething went wrong! Refreshing..."));
							Player p = (Player)e.getWhoClicked();
							p.updateInventory();
							Kits.invUpdate.put(p, false);
							new Kits(p);
							e.setCancelled(true);
						}
					}
					if(e.getClick().equals(ClickType.MIDDLE)) {
						Player p = (Player)e.getWhoClicked();
						if(p.hasPermission("kits.admin")) {
							ItemMeta meta = item.getItemMeta();
							CustomItemTagContainer c = meta.getCustomTagContainer();
							String name = c.getCustomTag(NamespacedKey.minecraft("kitname"), ItemTagType.STRING);
							
							Kits kits = new Kits(name);
							
							// As with the edit command, invUpdate is cleared so later clicks reach
							// the editor branch.
							if(Kits.invUpdate.containsKey(p)) {
								Kits.invUpdate.remove(p);
							}
							new EditingUI(p, kits.getName());
						}
					}
				}
				
				
				// Every click in the kit menu is cancelled, so no item can be taken out of it.
				e.setCancelled(true);
			} else if(Events.editKit.containsKey(e.getWhoClicked()) && e.getClick().equals(ClickType.LEFT)) {
				if(e.getSlot() == 0) {
					String name = Events.editKit.get(e.getWhoClicked());
					new Kits(name).open((Player)e.getWhoClicked());
					// editItems tells InvClose to save the kit's items when this inventory closes.
					Events.editItems.put((Player)e.getWhoClicked(), name);
				}
				if(e.getSlot() == 2) {
					String name = Events.editKit.get(e.getWhoClicked());
					// The player waits in OnChat's map, and closing the inventory hands the next
					// input over to chat.
					OnChat.settingCooldown.put((Player)e.getWhoClicked(), name);
					e.getWhoClicked().sendMessage(color("&aEnter a &bInteger&a: &c[type \"cancel\" to cancel]"));
					e.getWhoClicked().closeInventory();
				}
				if(e.getSlot() == 4) {
					String name = Events.editKit.get(e.getWhoClicked());
					OnChat.settingPermission.put((Player)e.getWhoClicked(), name);
					e.getWhoClicked().sendMessage(color("&aEnter the &bPermission&a: &c[type \"cancel\" to cancel]"));
					e.getWhoClicked().closeInventory();
				}
				if(e.getSlot() == 6) {
					String name = Events.editKit.get(e.getWhoClicked());
					OnChat.settingCustomName.put((Player)e.getWhoClicked(), name);
					e.getWhoClicked().sendMessage(color("&aEnter the &bCustom Name&a: &c[type \"cancel\" to cancel]"));
					e.getWhoClicked().closeInventory();
				}
				if(e.getSlot() == 8) {
					String name = Events.editKit.get(e.getWhoClicked());
					OnChat.settingWeight.put((Player)e.getWhoClicked(), name);
					e.getWhoClicked().sendMessage(color("&aEnter a &bInteger&a: &c[type \"cancel\" to cancel]"));
					e.getWhoClicked().closeInventory();
				}
				if(e.getSlot() == 10) {
					String name = Events.editKit.get(e.getWhoClicked());
					OnChat.settingCost.put((Player)e.getWhoClicked(), name);
					e.getWhoClicked().sendMessage(color("&aEnter a number > 0: &c[type \"cancel\" to cancel]"));
					e.getWhoClicked().closeInventory();
				}
				
				
				e.setCancelled(true);
			} else if(Events.editKit.containsKey(e.getWhoClicked())) {
				// Other clicks in the editor press no button, and are cancelled too.
				e.setCancelled(true);
			}
		}
	}

}
