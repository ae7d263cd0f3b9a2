/*
 * Keeps per-player kit cooldowns in PlayerData.json, shaped as a top-level "Players" object that
 * maps each player's UUID string to an object of kit name to remaining cooldown count. Every
 * method parses the whole file afresh, and any change is written back by replacing the whole file,
 * so no state is held in memory between calls. setKit records a player and a kit's cooldown, and
 * hasEnough checks free inventory slots. update schedules a repeating task that counts each
 * cooldown down and prunes finished entries.
 */
package com.renrotra.kit;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Players {
	/**
	 * Shared by every instance; the file path is fixed once, when the class is first loaded.
	 */
	static Main plugin = Main.getPlugin(Main.class);
	static File dataFile = new File(plugin.getDataFolder() + File.separator + "PlayerData.json");

	public Players() {

		// Only a missing file is seeded, with an empty "Players" object; every other method reads
		// that key straight after parsing and expects it to be there.
		if (!dataFile.exists()) {
			try {
				dataFile.createNewFile();
				try (FileWriter file = new FileWriter(dataFile)) {
					JSONObject plrs = new JSONObject();
					JSONObject arr = new JSONObject();
					plrs.put("Players", arr);
					file.write(plrs.toJSONString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Players(Player player) {
		this();
		// The one-argument form also registers the player with an empty kit map, but only when no
		// entry for their UUID is found.
		if (getPlayer(player) == null) {
			addPlayer(player);
		}
	}

	/**
	 * Returns null when the file is empty or cannot be read or parsed, so getPlayer uses it as an
	 * existence check before parsing again.
	 */
	public JSONObject getAll() {
		JSONObject object = null;
		if (dataFile.length() > 0) {
			try {
				try (FileReader file = new FileReader(dataFile)) {
					JSONParser parser = new JSONParser();
					object = (JSONObject) parser.parse(file);
				}
			} catch (IOException | ParseException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Looks up the player's kit map by UUID; null covers an empty file, no entry for the player
	 * and a read or parse error alike.
	 */
	public JSONObject getPlayer(Player p) {
		if (getAll() != null) {
			JSONParser parser = new JSONParser();
			try (FileReader reader = new FileReader(dataFile)) {
				JSONObject jo = (JSONObject) parser.parse(reader);
				JSONObject plrs = (JSONObject) jo.get("Players");

				if (!plrs.containsKey(p.getUniqueId().toString())) {
					return null;
				} else {
					return (JSONObject) plrs.get(p.getUniqueId().toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public void addPlayer(Player p) {
		JSONParser parser = new JSONParser();

		try (FileReader reader = new FileReader(dataFile)) {
			JSONObject jo = (JSONObject) parser.parse(reader);
			JSONObject plrs = (JSONObject) jo.get("Players");

			// A new empty map replaces any existing entry for this UUID, so calling this for a
			// recorded player clears all their cooldowns.
			JSONObject kits = new JSONObject();
			plrs.put(p.getUniqueId().toString(), kits);
			try (FileWriter file = new FileWriter(dataFile)) {
				file.write(jo.toJSONString());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	public boolean kitExistFromPlayer(String kit, Player p) {
		JSONParser parser = new JSONParser();

		try (FileReader reader = new FileReader(dataFile)) {
			JSONObject jo = (JSONObject) parser.parse(reader);
			JSONObject plrs = (JSONObject) jo.get("Players");
			if (!plrs.containsKey(p.getUniqueId().toString())) {
				return false;
			} else {
				JSONObject plr = (JSONObject) plrs.get(p.getUniqueId().toString());
				if (!plr.containsKey(kit)) {
					return false;
				} else {
					return true;
				}
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		return false;

	}

	/**
	 * Integers parsed back from the file by json-simple come out as Long, which this cast relies
	 * on; a kit the player has no entry for gives 0.
	 */
	public long getCooldownFromKit(String kit, Player p) {
		if (kitExistFromPlayer(kit, p)) {
			JSONObject obj = getPlayer(p);
			return (long) obj.get(kit);
		} else {
			return 0;
		}

	}

	@SuppressWarnings("unchecked")
	public void addKit(String kit, Player p) {
		JSONParser parser = new JSONParser();

		try (FileReader reader = new FileReader(dataFile)) {
			JSONObject jo = (JSONObject) parser.parse(reader);
			JSONObject plrs = (JSONObject) jo.get("Players");
			JSONObject kits = (JSONObject) plrs.get(p.getUniqueId().toString());
			Kits k = new Kits(kit);
			// The stored cooldown is the kit's configured value; if the kit does not exist, the
			// player's map is written back unchanged.
			if (k.exist()) {
				int cooldown = k.getCooldown();
				kits.put(kit, cooldown);
			}

			plrs.put(p.getUniqueId().toString(), kits);
			try (FileWriter file = new FileWriter(dataFile)) {
				file.write(jo.toJSONString());
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	public boolean hasEnough(String kit, Player p) {
		Kits kits = new Kits(kit);
		Inventory inv = p.getInventory();
		// Compares the number of null (empty) slots in the inventory contents with the kit's
		// itemAmount; for example, 4 empty slots against 3 gives true, and against 5 gives false.
		int kitAmount = kits.itemAmount();
		int amount = 0;
		for (ItemStack stack : inv.getContents()) {
			if (stack == null) {
				amount++;
			}
		}
		if (amount >= kitAmount) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the kit only if it is not already recorded, so an existing cooldown keeps its remaining
	 * count instead of being reset.
	 */
	public void setKit(String name, Player p) {
		if (getPlayer(p) != null) {
			if (!kitExistFromPlayer(name, p)) {
				addKit(name, p);
			}
		} else {
			addPlayer(p);
			if (!kitExistFromPlayer(name, p)) {
				addKit(name, p);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void update() {

		// A delay and period of 20 ticks make the task run about once per second on the main
		// server thread, so stored cooldowns count seconds.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {

			@Override
			public void run() {
				JSONParser parser = new JSONParser();
				try (FileReader reader = new FileReader(dataFile)) {
					JSONObject jo = (JSONObject) parser.parse(reader);
					JSONObject plrs = (JSONObject) jo.get("Players");
					// Copies of the key sets are iterated so that entries can be removed from the
					// live maps inside these loops.
					for (Object plr : new ArrayList<>(plrs.keySet())) {
						JSONObject playerKits = (JSONObject) plrs.get(plr);
						if(playerKits.size() > 0) {
							for (Object kit : new ArrayList<>(playerKits.keySet())) {
								Kits kits = new Kits(kit.toString());
								if (kits.exist()) {
									long t = (long) playerKits.get(kit);
									// Each run takes one off: a stored 3 becomes 2, then 1, and on
									// the third run reaches 0 and the entry is removed.
									t = t - 1;
									if (t <= 0)
										playerKits.remove(kit);
									else
										playerKits.put(kit, t);
								} else {
									// Entries for kits that no longer exist are dropped without
									// counting down.
									playerKits.remove(kit);
								}
							}
						} else {
							// Players with no kits left are removed. The loop runs over a copy of
							// the keys, so the others still count down this tick.
							plrs.remove(plr);
						}
					}
					try (FileWriter file = new FileWriter(dataFile)) {
						file.write(jo.toJSONString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}
		}, 20, 20);

	}
}
