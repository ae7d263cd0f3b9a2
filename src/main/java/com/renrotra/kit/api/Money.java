/*
 * Stores player balances in Money/PlayerMoney.yml under Players.<uuid>, with Money and Name keys,
 * using Bukkit's YAML configuration. An instance is bound to one player: the Player constructor
 * registers that player or refreshes their name, and the String constructor finds an existing
 * record by stored name. getMoney, addMoney and subMoney then read and save that record. Message
 * texts and the starting balance come from the plugin's main config, and each change saves the
 * whole file at once.
 */
package com.renrotra.kit.api;

import com.renrotra.kit.Main;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Money {
	private Main plugin = Main.getPlugin(Main.class);
	private FileConfiguration mainConfig = plugin.getConfig();
	private File file = new File(
			plugin.getDataFolder() + File.separator + "Money" + File.separator + "PlayerMoney.yml");
	private FileConfiguration config;
	private OfflinePlayer player;

	public String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}

	/**
	 * Prepares storage: creates the folder and file if missing, then adds an empty Players
	 * section, saving only in that case.
	 */
	public Money() {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		config = YamlConfiguration.loadConfiguration(file);
		if (!config.isConfigurationSection("Players")) {
			ConfigurationSection sec = config.createSection("Players");
			config.set("Players", sec);
			try {
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Collects the stored Name of every record; an absent section gives an empty list.
	 */
	private List<String> getAllPlayers() {
		List<String> list = new ArrayList<>();
		try {
			if (config.getConfigurationSection("Players") != null) {
				ConfigurationSection sec = config.getConfigurationSection("Players");
				for (String plr : sec.getKeys(false)) {
					list.add(sec.getString(plr + ".Name"));
				}
				return list;
			} else {
				return list;
			}
		} catch (NullPointerException e) {
			return list;
		}

	}

	private void addPlayer() {
		// The starting balance is read from the main config and narrowed to float before it is
		// stored.
		float money = (float) mainConfig.getDouble("StartingMoney");
		if (config.isConfigurationSection("Players")) {
			ConfigurationSection sec = config.getConfigurationSection("Players");
			sec.set(player.getUniqueId().toString() + ".Money", money);
			sec.set(player.getUniqueId().toString() + ".Name", player.getName());
			config.set("Players", sec);
			try {
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Same writes as the branch above, after first creating the Players section the file
			// lacks.
			ConfigurationSection sec = config.createSection("Players");
			sec.set(player.getUniqueId().toString() + ".Money", money);
			sec.set(player.getUniqueId().toString() + ".Name", player.getName());
			config.set("Players", sec);
			try {
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void updatePlayer() {
		ConfigurationSection sec = config.getConfigurationSection("Players");
		sec.set(player.getUniqueId().toString() + ".Name", player.getName());
		config.set("Players", sec);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches on stored name with a case-sensitive compare, not on UUID, and returns false when no
	 * player is bound.
	 */
	public boolean checkPlayer() {
		if (player != null) {
			if (!getAllPlayers().isEmpty()) {
				for (String plr : getAllPlayers()) {
					if (plr.equals(player.getName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * An unmatched or unbound player reads as 0 rather than any stored value.
	 */
	public double getMoney() {
		ConfigurationSection sec = config.getConfigurationSection("Players");
		if (checkPlayer()) {
			return sec.getDouble(player.getUniqueId().toString() + ".Money");
		} else {
			return 0;
		}
	}

	public void addMoney(double d) {
		double current = getMoney();
		double newMoney = current + d;
		ConfigurationSection sec = config.getConfigurationSection("Players");
		sec.set(player.getUniqueId().toString() + ".Money", newMoney);
		config.set("Players", sec);
		// The amount fills MoneyLayout's {money} slot, and that text fills MoneyAdded's {cost}
		// slot; adding 5 inserts String.valueOf(5.0), which is "5.0".
		String msg = mainConfig.getString("MoneyAdded").replace("{cost}",
				mainConfig.getString("MoneyLayout").replace("{money}", String.valueOf(d)));
		try {
			config.save(file);
			// The message is only sent for positive amounts to an online player, after the save
			// succeeds.
			if (d > 0 && player.getPlayer() != null) {
				player.getPlayer().sendMessage(color(msg));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void subMoney(double d) {
		double current = getMoney();
		double newMoney = current - d;
		ConfigurationSection sec = config.getConfigurationSection("Players");
		sec.set(player.getUniqueId().toString() + ".Money", newMoney);
		config.set("Players", sec);
		String msg = mainConfig.getString("MoneyTaken").replace("{cost}",
				mainConfig.getString("MoneyLayout").replace("{money}", String.valueOf(d)));
		try {
			config.save(file);
			if (d > 0 && player.getPlayer() != null) {
				player.getPlayer().sendMessage(color(msg));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the player with the starting balance on first use, found by UUID. After that, it
	 * only refreshes the stored name.
	 */
	public Money(Player p) {
		// Only field initializers run on this path, not the no-argument constructor, so the
		// folder, file and Players section are not created here.
		config = YamlConfiguration.loadConfiguration(file);
		player = p;
		if (!config.contains("Players." + p.getUniqueId())) {
			addPlayer();
		}else {
			updatePlayer();
		}
	}

	/**
	 * Finds the record whose stored name matches, ignoring case; with several matches the last one
	 * found wins, and with none the player field stays null.
	 */
	public Money(String name) {
		config = YamlConfiguration.loadConfiguration(file);
		ConfigurationSection sec = config.getConfigurationSection("Players");
		for (String id : sec.getKeys(false)) {
			String n = sec.getString(id + ".Name");
			if (n.equalsIgnoreCase(name)) {
				this.player = Bukkit.getOfflinePlayer(UUID.fromString(id));
			}
		}
	}
}
