/*
 * Starts the kit plugin: onEnable refuses to run outside the accepted server versions, then builds
 * the command, kit and player objects, writes the default config if no file exists, brings an
 * older config up to the running plugin version, picks the money backend and last registers the
 * event listeners. checkUpdate must run before the BuyableKits, Vault and MoneyFromMobs reads,
 * because on a version mismatch it fills any missing flags with false and saves. Money and
 * MobsConfig are created only when kits are buyable and either Vault is absent or the Vault option
 * is off.
 */
package com.renrotra.kit;

import com.renrotra.kit.api.Money;
import com.renrotra.kit.commands.Manager;
import com.renrotra.kit.events.InvClick;
import com.renrotra.kit.events.InvClose;
import com.renrotra.kit.events.Joining;
import com.renrotra.kit.events.MobKill;
import com.renrotra.kit.events.OnChat;
import com.renrotra.kit.events.Quitting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	/**
	 * Turns '&'-prefixed color codes into the formatting codes the client renders, e.g. "&aDone"
	 * becomes green "Done"; every player-facing message here goes through it.
	 */
	public String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	/**
	 * True when the plugin manager has a plugin named Vault loaded; getPlugin returns null for a
	 * name it does not know.
	 */
	public boolean checkVault() {
		if(getServer().getPluginManager().getPlugin("Vault") == null) {
			return false;
		} return true;
	}

	@Override
	public void onEnable() {
		Logger log = Bukkit.getLogger();
		// Runs before any object is created or listener registered, so an unaccepted version
		// disables the plugin with nothing set up.
		if (!checkVersion()) {
			System.out.println(color("[UIKits] Plugin has been disabled. "
					+ "Minecraft server is outdated. Update to 1.3+"));
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		new Manager();
		new Kits();
		new Players().update();
		// saveDefaultConfig copies the bundled config.yml into the data folder, and it runs only
		// when no file is there, so an admin's edits are kept.
		File config = new File(getDataFolder() + File.separator + "config.yml");
		if(!config.exists()) {
			saveDefaultConfig();
		}
		checkUpdate();
		if(getConfig().getBoolean("BuyableKits")) {
			if(checkVault()) {
				boolean isUsing = getConfig().getBoolean("Vault");
				// Vault is present but the Vault option is false, so the plugin keeps its own
				// balances; MobsConfig is built with a null entity only to create or refresh the
				// mob reward file.
				if(!isUsing) {
					log.log(Level.INFO, "[UIKits] Not using Vault to store money");
					new Money();
					new MobsConfig(null);
				} else {
					log.log(Level.INFO, "[UIKits] You are using vault to store money");
				}
				
			} else {
				log.log(Level.INFO, "[UIKits] Vault is not on the server, using UIKits money");
				new Money();
				new MobsConfig(null);
				
			}
		} else {
			log.log(Level.INFO, "[UIKits] Kits are not buyable");
		}
		registerEvents();
	}
	@Override
	public void onDisable() {
		
	}
	/**
	 * Matches by substring on the full server version text. For example, a version string ending
	 * in "(MC: 1.16.5)" contains "1.16" and passes, while one naming 1.12 or 1.17 returns false.
	 */
	public boolean checkVersion() {
		String version = Bukkit.getServer().getVersion();
		System.out.println("[UIKits] Running on " + version);
		if(version.contains("1.13") || version.contains("1.14") || version.contains("1.15") || version.contains("1.16")) {
			return true;
		} else {
			return false;
		}
		
	}
	/**
	 * True only when the config's Version equals the plugin.yml version, ignoring case. A missing
	 * Version key gives null, and equalsIgnoreCase returns false for it, so a config without the
	 * key is always migrated.
	 */
	public boolean checkUpdateConfig() {
		FileConfiguration conf = getConfig();
		String version = conf.getString("Version");
		return getDescription().getVersion().equalsIgnoreCase(version);
	}
	public void checkUpdate() {
		FileConfiguration conf = getConfig();
		// Each online player with kits.admin gets its own Checker request. The callback receives
		// the published version and messages that player only when it differs from the running
		// one. Players who join later are not reached by this loop.
		if(conf.getBoolean("UpdateChecker")) {
			for(Player p : Bukkit.getOnlinePlayers()) {
				if(p.hasPermission("kits.admin")) {
					new Checker(this, 87106).getVersion(version -> {
						if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
							p.sendMessage(color("&aUIKits &bv" + getDescription().getVersion() + " &ahas a update &bv" + version));
						}
		            });
				}
			}
		}
		if(!checkUpdateConfig()) {
			List<String> layoutBefore = null;
			List<String> layoutAfter = null;
			List<String> layoutAdmin = null;
			List<String> moneyLayout = null;
			// The new Version is stamped first, so the file saved below passes checkUpdateConfig
			// on the next start.
			conf.set("Version", getDescription().getVersion());
			// Each layout list keeps its existing value and falls back to the default lines only
			// when the key is absent.
			if (conf.contains("UILayoutBefore")) {
				layoutBefore = conf.getStringList("UILayoutBefore");
			} else {
				layoutBefore = new ArrayList<String>();
				layoutBefore.add("&f--------------------");
				layoutBefore.add("&5Cooldown: {cooldown}");
				layoutBefore.add("&aLeft click to choose");
				layoutBefore.add("&aRight click to preview");
			}
			if (conf.contains("UILayoutAfter")) {
				layoutAfter = conf.getStringList("UILayoutAfter");
			} else {
				layoutAfter = new ArrayList<String>();
				layoutAfter.add("&f--------------------");
				layoutAfter.add("&5Cooldown: {cooldown}");
				layoutAfter.add("&aRight click to preview");
			}
			if (conf.contains("UILayoutAdmin")) {
				layoutAdmin = conf.getStringList("UILayoutAdmin");
			} else {
				layoutAdmin = new ArrayList<String>();
				layoutAdmin.add("&f--------------------");
				layoutAdmin.add("&aMiddle click to edit");
			}
			if (conf.contains("UIMoneyLayout")) {
				moneyLayout = conf.getStringList("UIMoneyLayout");
			} else {
				moneyLayout = new ArrayList<String>();
				moneyLayout.add("&f--------------------");
				moneyLayout.add("&6Cost: &c{cost}");
			}
			conf.set("UILayoutBefore", layoutBefore);
			conf.set("UILayoutAfter", layoutAfter);
			conf.set("UILayoutAdmin", layoutAdmin);
			conf.set("UIMoneyLayout", moneyLayout);
			String kitsTitle;
			String kitsPreviewTitle = "";
			String kitsEditItems;
			String editingAdminUI;
			// Unlike the lists, titles count as absent when getString yields null.
			if(conf.getString("KitsTitle") != null) {
				kitsTitle = conf.getString("KitsTitle");
			} else {
				kitsTitle = "Kits";
			}
			if(conf.getString("KitsPreviewTitle") != null) {
				kitsPreviewTitle = conf.getString("KitsPreviewTitle");
			} else {
				kitsPreviewTitle = "Kit {name} - Preview";
			}
			if(conf.getString("KitsEditItems") != null ) {
				kitsEditItems = conf.getString("KitsEditItems");
			} else {
				kitsEditItems = "Edit {name} - Items";
			}
			if(conf.getString("EditingAdminUI") != null) {
				editingAdminUI = conf.getString("EditingAdminUI");
			} else {
				editingAdminUI = "Edit {name}";
			}
			conf.set("KitsTitle", kitsTitle);
			conf.set("KitsEditItems", kitsEditItems);
			conf.set("EditingAdminUI", editingAdminUI);
			conf.set("KitsPreviewTitle", kitsPreviewTitle);
			// isBoolean is false both for a missing key and for a non-boolean value, so either
			// case is replaced with false.
			if(!conf.isBoolean("BuyableKits")) {
				conf.set("BuyableKits", false);
			}
			if(!conf.isBoolean("Vault")) {
				conf.set("Vault", false);
			}
			if(!conf.isBoolean("MoneyFromMobs")) { 
				conf.set("MoneyFromMobs", false);
			}
			
			if(conf.getString("MoneyLayout") == null) {
				conf.set("MoneyLayout", "${money}");
			}
			if(conf.getString("StartingMoney") == null) {
				conf.set("StartingMoney", 10);
			}
			if(conf.getString("MoneyTaken") == null) {
				conf.set("MoneyTaken", "&e{cost} &ahas been taken from your account.");
			}
			if(conf.getString("MoneyAdded") == null) {
				conf.set("MoneyAdded", "&e{cost} &ahas been added to your account.");
			}
			if(conf.getString("StartingKit") == null) {
				conf.set("StartingKit", "Starter");
			}
			// copyHeader makes saveConfig write this header at the top of config.yml.
			conf.options().header("Go to https://plugins.example/kits/config.yml for updated config");
			conf.options().copyHeader(true);
			this.saveConfig();
			// Online admins are told that the file was rewritten.
			for(Player p : Bukkit.getOnlinePlayers()) {
				if(p.hasPermission("kits.admin")) {
					p.sendMessage(color("&aUpdated config.yml"));
				}
			}
		}
	}

	/**
	 * Listeners are registered only from onEnable, after the money setup. MobKill is added only
	 * when MoneyFromMobs is true, so a change to that option takes effect on the next enable.
	 */
	private void registerEvents() {
		Bukkit.getServer().getPluginManager().registerEvents(new InvClick(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new InvClose(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new Joining(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new Quitting(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new OnChat(), this);
		if(getConfig().getBoolean("MoneyFromMobs")) {
			Bukkit.getServer().getPluginManager().registerEvents(new MobKill(), this);
		}
			
	}
	

}
