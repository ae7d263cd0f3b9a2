/*
 * Keeps a per-mob money table in Money/MobData.yml under the plugin data folder and looks up the
 * reward for one entity. The constructor makes sure the folder and file exist and fills a fresh
 * file with create(). It then reloads the file from disk and rebuilds it whenever the stored
 * ServerVersion differs from the running Bukkit version. create() writes each mob type listed for
 * the detected game version with an amount of 0. find() and getAmount() match the held entity's
 * type against the MobTypes keys, so they need a non-null entity.
 */
package com.renrotra.kit;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class MobsConfig {
	/**
	 * Fields initialize in declaration order before the constructor body, so plugin is set before
	 * file is built from its data folder; getPlugin only works once Main has been loaded.
	 */
	Main plugin = Main.getPlugin(Main.class);
	File file = new File(plugin.getDataFolder() + File.separator + "Money" + File.separator + "MobData.yml");
	FileConfiguration config = null;
	/**
	 * Full server version text, used only to choose the mob list; the ServerVersion stamp comes
	 * from getBukkitVersion instead.
	 */
	String version = Bukkit.getServer().getVersion();
	/**
	 * Needs config to be non-null, which is why the constructor loads the file before each call.
	 */
	private void create() {
		// Keeps the part before the first dash, e.g. "1.16.5-R0.1-SNAPSHOT" gives "1.16.5"; the
		// constructor compares against this same value.
		config.set("ServerVersion", Bukkit.getServer().getBukkitVersion().split("-")[0]);
		// createSection replaces any MobTypes section already held in memory, so each run resets
		// hand-set amounts to 0.
		ConfigurationSection sec = config.createSection("MobTypes");
		// Each block is picked by substring, as in Main.checkVersion. The lists differ in the mob
		// names that exist in that game version; for example, the 1.16 list has ZOMBIFIED_PIGLIN
		// where the older lists have PIG_ZOMBIE.
		if(version.contains("1.16")) {
			sec.set("BAT", 0);
			sec.set("BEE", 0);
			sec.set("BLAZE", 0);
			sec.set("CAT", 0);
			sec.set("CAVE_SPIDER", 0);
			sec.set("CHICKEN", 0);
			sec.set("COW", 0);
			sec.set("CREEPER", 0);
			sec.set("DOLPHIN", 0);
			sec.set("DONKEY", 0);
			sec.set("DROWNED", 0);
			sec.set("ELDER_GUARDIAN", 0);
			sec.set("ENDER_DRAGON", 0);
			sec.set("ENDERMAN", 0);
			sec.set("ENDERMITE", 0);
			sec.set("EVOKER", 0);
			sec.set("FOX", 0);
			sec.set("GHAST", 0);
			sec.set("GIANT", 0);
			sec.set("GUARDIAN", 0);
			sec.set("HORSE", 0);
			sec.set("HOGLIN", 0);
			sec.set("HUSK", 0);
			sec.set("ILLUSIONER", 0);
			sec.set("IRON_GOLEM", 0);
			sec.set("LLAMA", 0);
			sec.set("MAGMA_CUBE", 0);
			sec.set("MUSHROOM_COW", 0);
			sec.set("MULE", 0);
			sec.set("OCELOT", 0);
			sec.set("PANDA", 0);
			sec.set("PARROT", 0);
			sec.set("PHANTOM", 0);
			sec.set("PIG",0);
			sec.set("PIGLIN", 0);
			sec.set("PIGLIN_BRUTE", 0);
			sec.set("PILLAGER", 0);
			sec.set("POLAR_BEAR", 0);
			sec.set("RABBIT", 0);
			sec.set("RAVAGER", 0);
			sec.set("SHEEP", 0);
			sec.set("SHULKER", 0);
			sec.set("SILVERFISH", 0);
			sec.set("SKELETON", 0);
			sec.set("SKELETON_HORSE", 0);
			sec.set("SLIME", 0);
			sec.set("SNOWMAN", 0);
			sec.set("SPIDER", 0);
			sec.set("SQUID", 0);
			sec.set("STRAY", 0);
			sec.set("STRIDER", 0);
			sec.set("TRADER_LLAMA", 0);
			sec.set("TURTLE", 0);
			sec.set("VEX", 0);
			sec.set("VILLAGER", 0);
			sec.set("VINDICATOR", 0);
			sec.set("WANDERING_TRADER", 0);
			sec.set("WITCH", 0);
			sec.set("WITHER", 0);
			sec.set("WITHER_SKELETON", 0);
			sec.set("WOLF", 0);
			sec.set("ZOGLIN", 0);
			sec.set("ZOMBIE", 0);
			sec.set("ZOMBIE_HORSE", 0);
			sec.set("ZOMBIE_VILLAGER", 0);
			sec.set("ZOMBIFIED_PIGLIN", 0);
			sec.set("PLAYER", 0);
		}
		if(version.contains("1.15")) {
			sec.set("BAT", 0);
			sec.set("BEE", 0);
			sec.set("BLAZE", 0);
			sec.set("CAT", 0);
			sec.set("CAVE_SPIDER", 0);
			sec.set("CHICKEN", 0);
			sec.set("COW", 0);
			sec.set("CREEPER", 0);
			sec.set("DOLPHIN", 0);
			sec.set("DONKEY", 0);
			sec.set("DROWNED", 0);
			sec.set("ELDER_GUARDIAN", 0);
			sec.set("ENDER_DRAGON", 0);
			sec.set("ENDERMAN", 0);
			sec.set("ENDERMITE", 0);
			sec.set("EVOKER", 0);
			sec.set("FOX", 0);
			sec.set("GHAST", 0);
			sec.set("GIANT", 0);
			sec.set("GUARDIAN", 0);
			sec.set("HORSE", 0);
			sec.set("HUSK", 0);
			sec.set("ILLUSIONER", 0);
			sec.set("IRON_GOLEM", 0);
			sec.set("LLAMA", 0);
			sec.set("MAGMA_CUBE", 0);
			sec.set("MUSHROOM_COW", 0);
			sec.set("MULE", 0);
			sec.set("OCELOT", 0);
			sec.set("PANDA", 0);
			sec.set("PARROT", 0);
			sec.set("PHANTOM", 0);
			sec.set("PIG",0);
			sec.set("PILLAGER", 0);
			sec.set("POLAR_BEAR", 0);
			sec.set("RABBIT", 0);
			sec.set("RAVAGER", 0);
			sec.set("SHEEP", 0);
			sec.set("SHULKER", 0);
			sec.set("SILVERFISH", 0);
			sec.set("SKELETON", 0);
			sec.set("SKELETON_HORSE", 0);
			sec.set("SLIME", 0);
			sec.set("SNOWMAN", 0);
			sec.set("SPIDER", 0);
			sec.set("SQUID", 0);
			sec.set("STRAY", 0);
			sec.set("TRADER_LLAMA", 0);
			sec.set("TURTLE", 0);
			sec.set("VEX", 0);
			sec.set("VILLAGER", 0);
			sec.set("VINDICATOR", 0);
			sec.set("WANDERING_TRADER", 0);
			sec.set("WITCH", 0);
			sec.set("WITHER", 0);
			sec.set("WITHER_SKELETON", 0);
			sec.set("WOLF", 0);
			sec.set("ZOMBIE", 0);
			sec.set("ZOMBIE_HORSE", 0);
			sec.set("ZOMBIE_VILLAGER", 0);
			sec.set("PIG_ZOMBIE", 0);
			sec.set("PLAYER", 0);
		}
		if(version.contains("1.14")) {
			sec.set("BAT", 0);
			sec.set("BLAZE", 0);
			sec.set("CAT", 0);
			sec.set("CAVE_SPIDER", 0);
			sec.set("CHICKEN", 0);
			sec.set("COW", 0);
			sec.set("CREEPER", 0);
			sec.set("DOLPHIN", 0);
			sec.set("DONKEY", 0);
			sec.set("DROWNED", 0);
			sec.set("ELDER_GUARDIAN", 0);
			sec.set("ENDER_DRAGON", 0);
			sec.set("ENDERMAN", 0);
			sec.set("ENDERMITE", 0);
			sec.set("EVOKER", 0);
			sec.set("FOX", 0);
			sec.set("GHAST", 0);
			sec.set("GIANT", 0);
			sec.set("GUARDIAN", 0);
			sec.set("HORSE", 0);
			sec.set("HUSK", 0);
			sec.set("ILLUSIONER", 0);
			sec.set("IRON_GOLEM", 0);
			sec.set("LLAMA", 0);
			sec.set("MAGMA_CUBE", 0);
			sec.set("MUSHROOM_COW", 0);
			sec.set("MULE", 0);
			sec.set("OCELOT", 0);
			sec.set("PARROT", 0);
			sec.set("PHANTOM", 0);
			sec.set("PIG",0);
			sec.set("POLAR_BEAR", 0);
			sec.set("RABBIT", 0);
			sec.set("SHEEP", 0);
			sec.set("SHULKER", 0);
			sec.set("SILVERFISH", 0);
			sec.set("SKELETON", 0);
			sec.set("SKELETON_HORSE", 0);
			sec.set("SLIME", 0);
			sec.set("SNOWMAN", 0);
			sec.set("SPIDER", 0);
			sec.set("SQUID", 0);
			sec.set("STRAY", 0);
			sec.set("TURTLE", 0);
			sec.set("VEX", 0);
			sec.set("VILLAGER", 0);
			sec.set("VINDICATOR", 0);
			sec.set("WITCH", 0);
			sec.set("WITHER", 0);
			sec.set("WITHER_SKELETON", 0);
			sec.set("WOLF", 0);
			sec.set("ZOMBIE", 0);
			sec.set("ZOMBIE_HORSE", 0);
			sec.set("ZOMBIE_VILLAGER", 0);
			sec.set("PIG_ZOMBIE", 0);
			sec.set("PLAYER", 0);
		}
		if(version.contains("1.13")) {
			sec.set("BAT", 0);
			sec.set("BLAZE", 0);
			sec.set("CAVE_SPIDER", 0);
			sec.set("CHICKEN", 0);
			sec.set("COW", 0);
			sec.set("CREEPER", 0);
			sec.set("DOLPHIN", 0);
			sec.set("DONKEY", 0);
			sec.set("DROWNED", 0);
			sec.set("ELDER_GUARDIAN", 0);
			sec.set("ENDER_DRAGON", 0);
			sec.set("ENDERMAN", 0);
			sec.set("ENDERMITE", 0);
			sec.set("EVOKER", 0);
			sec.set("GHAST", 0);
			sec.set("GIANT", 0);
			sec.set("GUARDIAN", 0);
			sec.set("HORSE", 0);
			sec.set("HUSK", 0);
			sec.set("ILLUSIONER", 0);
			sec.set("IRON_GOLEM", 0);
			sec.set("LLAMA", 0);
			sec.set("MAGMA_CUBE", 0);
			sec.set("MUSHROOM_COW", 0);
			sec.set("MULE", 0);
			sec.set("OCELOT", 0);
			sec.set("PARROT", 0);
			sec.set("PHANTOM", 0);
			sec.set("PIG",0);
			sec.set("POLAR_BEAR", 0);
			sec.set("RABBIT", 0);
			sec.set("SHEEP", 0);
			sec.set("SHULKER", 0);
			sec.set("SILVERFISH", 0);
			sec.set("SKELETON", 0);
			sec.set("SKELETON_HORSE", 0);
			sec.set("SLIME", 0);
			sec.set("SNOWMAN", 0);
			sec.set("SPIDER", 0);
			sec.set("SQUID", 0);
			sec.set("STRAY", 0);
			sec.set("TURTLE", 0);
			sec.set("VEX", 0);
			sec.set("VILLAGER", 0);
			sec.set("VINDICATOR", 0);
			sec.set("WITCH", 0);
			sec.set("WITHER", 0);
			sec.set("WITHER_SKELETON", 0);
			sec.set("WOLF", 0);
			sec.set("ZOMBIE", 0);
			sec.set("ZOMBIE_HORSE", 0);
			sec.set("ZOMBIE_VILLAGER", 0);
			sec.set("PIG_ZOMBIE", 0);
			sec.set("PLAYER", 0);
		}
		
		config.set("MobTypes", sec);
		// A failed save is only printed and not rethrown.
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	/**
	 * The mob whose reward is looked up; Main passes null when it only needs the file prepared.
	 */
	Entity entity = null;
	public MobsConfig(Entity entity) {
		// When the Money folder is missing, it is made, an empty file is created and the defaults
		// are written; the exists check that follows then finds the file and skips.
		if(!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
			try {
				file.createNewFile();
				config = YamlConfiguration.loadConfiguration(file);
				create();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Covers a folder that exists without the file.
		if(!file.exists()) {
			try {
				file.createNewFile();
				config = YamlConfiguration.loadConfiguration(file);
				create();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Always reloaded from disk, so config reflects the saved file even when create just ran.
		config = YamlConfiguration.loadConfiguration(file);
		this.entity = entity;	
		// A stamp that differs from the running Bukkit version, e.g. "1.15.2" after moving to a
		// 1.16.5 server, rebuilds the table for the new mob list and resets all amounts.
		if(!config.getString("ServerVersion").equals(Bukkit.getServer().getBukkitVersion().split("-")[0])) {
			create();
		}
	}
	/**
	 * Returns true on the first MobTypes key whose EntityType constant matches the entity's type.
	 * EntityType.valueOf throws IllegalArgumentException for a key that is not a constant name, so
	 * the file's keys must match the running server's enum.
	 */
	public boolean find() {
		ConfigurationSection sec = config.getConfigurationSection("MobTypes");
		for(String key : sec.getKeys(false)) {	
			if(this.entity.getType().equals(EntityType.valueOf(key))) {
				return true;
			}
		} return false;
	}
	/**
	 * Scans every key with no early exit, so a later match would overwrite an earlier one, and a
	 * type with no key yields 0.0. For example, a ZOMBIE with MobTypes.ZOMBIE set to 2.5 returns
	 * 2.5, and the default int 0 reads as 0.0.
	 */
	public double getAmount() {
		ConfigurationSection sec = config.getConfigurationSection("MobTypes");
		double money = 0.0;
		for(String type : sec.getKeys(false)) {
			if(entity.getType().equals(EntityType.valueOf(type))) {
				money = sec.getDouble(type);
			}
		}
		return money;
	}
}
