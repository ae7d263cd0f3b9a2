/*
 * Keeps each kit as its own YAML file in a Kits folder under the plugin's data folder, and builds
 * the kit menu, the editor and the preview windows from those files. The String constructor binds
 * an instance to one kit file, and each setter writes one key and saves the file at once. The
 * Player constructor opens a 54-slot menu and schedules a repeating task that rebuilds every kit
 * icon, until the player's invUpdate entry is missing or false. Editing goes through the static
 * kitInventory map, keyed by the kit's stored Name. As a result, every editor of a kit shares one
 * Inventory, and save() writes that inventory's slots back to the file.
 */
package com.renrotra.kit;

import com.renrotra.kit.api.Money;
import com.renrotra.kit.ui.Interface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.tags.CustomItemTagContainer;
import org.bukkit.inventory.meta.tags.ItemTagType;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.scheduler.BukkitRunnable;

public class Kits
{
    /**
     * Each instance looks up the plugin when it is built, and takes its folder and main config
     * from it.
     */
    Main plugin = Main.getPlugin(Main.class);

    /**
     * A kit's file is always this folder plus the lowercased kit name plus ".yml".
     */
    File folder = new File(plugin.getDataFolder() + File.separator + "Kits");

    /**
     * Stays null until the String constructor finds an existing file or create() writes a new one,
     * and every getter and setter reads from it.
     */
    FileConfiguration config = null;
    /**
     * Static, so it is shared by all instances. The key is the Name from the kit file, and the
     * value is the editor inventory made by open() and read back by save().
     */
    public static HashMap<String, Inventory> kitInventory = new HashMap<>();
    /**
     * The Player constructor sets this to true, and the refresh task cancels itself on its next
     * run once the entry is missing or false.
     */
    public static HashMap<Player, Boolean> invUpdate = new HashMap<>();
    /**
     * The name as given, used only to build the file path. getName() returns the Name stored
     * inside the file instead.
     */
    private String name;
    FileConfiguration mainConfig = plugin.getConfig();
    private static Economy econ = null;

    /**
     * Returns true only when the Vault plugin is loaded and a registered Economy provider is
     * non-null, and stores that provider in econ. getVaultMoney calls it on every balance read, so
     * the provider is looked up again each time.
     */
    private boolean setupEconomy() {
        if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        } else {
            RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
            if (rsp == null) {
                return false;
            }
            econ = rsp.getProvider();
            if (econ != null) {
            
                return true;
            } else {
                return false;
            }
        }

    }

    
        /**
         * Turns '&' colour codes into Minecraft's colour codes, so "&6&lStarter" shows as bold
         * gold "Starter".
         */
        public String color(String msg){return ChatColor.translateAlternateColorCodes('&', msg);}
	/**
	 * Writes the Starter kit only when the folder itself is missing. If the folder already exists
	 * nothing is created, even if Starter has since been deleted.
	 */
	public Kits()
	{
		if(!folder.exists())
		{
			folder.mkdirs();

			// The file does not exist yet, so this instance's config stays null until create()
			// loads it.
			Kits starter = new Kits("Starter");
			starter.create();
		}
	}

	public double getVaultMoney(Player p) {
            // With no economy available, the balance reads as 0.
            if (setupEconomy()) {
            return econ.getBalance(p);
            } else {
            return 0;
            }
        }
        
        /**
         * String.valueOf keeps the decimal part. With MoneyLayout "{money} coins" and 25, the
         * result is "25.0 coins".
         */
        public String moneyLayout(double amount)
        {
            return mainConfig.getString("MoneyLayout").replace("{money}", String.valueOf(amount));
        }
	//OPEN KIT MENU
	public Kits(Player p)
        {
        // Must be set before the task is scheduled, because a missing entry makes the task cancel
        // itself.
        invUpdate.put(p, true);
        String title =  mainConfig.getString("KitsTitle");
        Interface inter = new Interface(color(title), 54);
        
        // Used as both the delay and the period of runTaskTimer, so it counts server ticks.
        long refreshRate =  mainConfig.getLong("RefreshRate");
            BukkitRunnable refreshTask = new BukkitRunnable() {
                @Override
                public void run() {
         // Reset on each run. It is incremented for every listed kit, including those the player
         // may not see, so a kit without a weight lands at its position in getList().
         int slot = 0;
        Players players = new Players();
        for(String kit : getList())
        {
            // Each refresh rereads every kit file, so changes to cost, name or cooldown show up on
            // the next run.
            Kits k = new Kits(kit);
            
            if(p.hasPermission(k.getPermission())|| p.hasPermission("kits.kit.*"))
            {
                
                // When this returns true the kit gets a red pane with the remaining time from
                // getCooldownFromKit. Otherwise it gets a green or orange pane with the kit's full
                // cooldown.
                if(players.kitExistFromPlayer(k.getName(), p))
                {
                    
                    TimerFormat tFormat = new TimerFormat();
                    List<String> lore = mainConfig.getStringList("UILayoutAfter");

                    
                            ItemStack icon = new ItemStack(Material.RED_STAINED_GLASS_PANE);
 
                            ItemMeta meta = icon.getItemMeta();
                            CustomItemTagContainer container = meta.getCustomTagContainer();
                            // Stores the kit's Name on the icon under the minecraft:kitname tag,
                            // so the kit can be identified from the item alone.
                            container.setCustomTag(NamespacedKey.minecraft("kitname"),ItemTagType.STRING, k.getName());
                            // A CustomName takes priority. Without one the stored Name is shown in
                            // bold gold.
                            if (k.getCustomName() != null)
                            meta.setDisplayName(color(k.getCustomName()));
                            else
                            meta.setDisplayName(color("&6&l" + k.getName()));
                            long timer = players.getCooldownFromKit(k.getName(), p);

                            List<String> newLore = new ArrayList<>();
                            // Only one placeholder is filled per line, and {cooldown} is checked
                            // first. A line holding both placeholders keeps {name} as literal
                            // text.
                            for(String line : lore)
                            {

                                if(line.contains("{cooldown}"))
                                {
                                    String text = line.replace("{cooldown}", tFormat.timeFormat((int)timer));
                                    newLore.add(color(text));
                                }
                                else if(line.contains("{name}"))
                                {
                                    String text = line.replace("{name}", k.getName());
                                    newLore.add(color(text));

                                }
                                else
                                    newLore.add(color(line));
                            }
                            // Cost lines are appended after the cooldown lines, and only when the
                            // main config has BuyableKits set.
                            if(mainConfig.getBoolean("BuyableKits"))
                            {
                                List<String> costLore = mainConfig.getStringList("UIMoneyLayout");
                                for(String line : costLore)
                                {
                                        if(line.contains("{cost}"))
                                        {
                                                String text = line.replace("{cost}", moneyLayout(k.getCost()));
                                                newLore.add(color(text));
                                        }
                                        else if(line.contains("{name}"))
                                        {
                                                String text = line.replace("{name}", k.getName());
                                                newLore.add(color(text));

                                        }
                                        else
                                        newLore.add(color(line));
                                    }
                            }
                            List<String> admin = mainConfig.getStringList("UILayoutAdmin");

                            // Admin lines come last and are added only for players holding
                            // kits.admin.
                            if(p.hasPermission("kits.admin"))
                            {
                                for(String line : admin)
                                {

                                    if(line.contains("{cooldown}"))
                                    {
                                            String text = line.replace("{cooldown}", tFormat.timeFormat((int)timer));
                                            newLore.add(color(text));
                                    }
                                    else if(line.contains("{name}"))
                                    {
                                            String text = line.replace("{name}", k.getName());
                                            newLore.add(color(text));

                                    }
                                    else
                                    newLore.add(color(line));
                                }
                            }
                            meta.setLore(newLore);
  				icon.setItemMeta(meta);

                                // A positive weight fixes the slot at weight minus one, so weight
                                // 1 gives slot 0. A weight of 0, which is also the value when the
                                // key is missing, falls back to the running slot.
                                if(k.getWeight() > 0)
                                
  				inter.setItem(icon, k.getWeight() - 1);
                                else
                                    inter.setItem(icon,slot);
                            
                }
                    else
                {
                    // Reads the balance only when kits can be bought, and chooses the source
                    // through the Vault flag.
                    if(plugin.getConfig().getBoolean("BuyableKits"))
                    {
                        double cMoney = 0;
                              // With Vault set, getVaultMoney returns 0 whenever no economy
                              // provider is registered. In that case every priced kit shows
                              // orange.
                              if (plugin.getConfig().getBoolean("Vault"))
                
                cMoney = getVaultMoney(p);
                        
                else
                     {Money money = new Money(p);
                    cMoney=money.getMoney();
                }
                // Unlike the claimed branch, {cooldown} here shows the kit's configured cooldown
                // and not a running timer.
                List<String> lore = mainConfig.getStringList("UILayoutBefore");
                    // Any NullPointerException inside leaves this kit undrawn for this refresh,
                    // and is printed.
                    try {
                        String time = "";
                        // The key is checked rather than its value. A Cooldown of 0 that is
                        // present is still formatted, and only a missing key shows "No Cooldown".
                        if(k.config.contains("Cooldown"))
                            time = new TimerFormat().timeFormat(k.getCooldown());
                        else
                            time="No Cooldown";
                            
                            
                           // With a cost of 100, a balance of 99.5 gives orange and a balance of
                           // 100 stays green.
                           ItemStack icon = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
                            // Orange when the balance is below the cost. Equal counts as
                            // affordable.
                            if(cMoney < k.getCost())
                            icon = new ItemStack(Material.ORANGE_STAINED_GLASS_PANE);
                            ItemMeta meta = icon.getItemMeta();
                            CustomItemTagContainer container = meta.getCustomTagContainer();
                            
                            container.setCustomTag(NamespacedKey.minecraft("kitname") ,ItemTagType.STRING, k.getName());
                            
                            if (k.getCustomName() != null)
                            meta.setDisplayName(color(k.getCustomName()));
                            else
                            meta.setDisplayName(color("&6&l" + k.getName()));
                            List<String> nLore = new ArrayList<>();
                            for(String line : lore)
                            {

                                if(line.contains("{cooldown}"))
                                {
                                    String text = line.replace("{cooldown}", time);
                                    nLore.add(color(text));
                                }
                                else if(line.contains("{name}"))
                                {
                                    String text = line.replace("{name}", k.getName());
                                    nLore.add(color(text));

                                }
                                else
                                    nLore.add(color(line));
                            }
                            // This branch runs only when BuyableKits is true, so the cost lines
                            // are always added here.
                            List<String> costLore = mainConfig.getStringList("UIMoneyLayout");
                            for(String line : costLore)
                            {

                                    if(line.contains("{cost}"))
                                    {
                                            String text = line.replace("{cost}", moneyLayout(k.getCost()));
                                            nLore.add(color(text));
                                    }
                                    else if(line.contains("{name}"))
                                    {
                                            String text = line.replace("{name}", k.getName());
                                            nLore.add(color(text));

                                    }
                                    else
                                    nLore.add(color(line));
                            }
                            List<String> admin = mainConfig.getStringList("UILayoutAdmin");

                            if(p.hasPermission("kits.admin"))
                            {
                                for(String line : admin)
                                {

                                    if(line.contains("{cooldown}"))
                                    {
                                            String text = line.replace("{cooldown}", time);
                                            nLore.add(color(text));
                                    }
                                    else if(line.contains("{name}"))
                                    {
                                            String text = line.replace("{name}", k.getName());
                                            nLore.add(color(text));

                                    }
                                    else
                                        nLore.add(color(line));

                                }
                            }

                           meta.setLore(nLore);
  				icon.setItemMeta(meta);

                                if(k.getWeight() > 0)
                                
  				inter.setItem(icon, k.getWeight() - 1);
                                else
                                    inter.setItem(icon,slot);
                           
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                    }
                    else
                        {
                            // Used when kits are not buyable. The pane is always green and no cost
                            // lines are added.
                            List<String> lore = mainConfig.getStringList("UILayoutBefore");
                    try {
                        String time = "";
                        if(k.config.contains("Cooldown"))
                            time = new TimerFormat().timeFormat(k.getCooldown());
                        else
                            time="No Cooldown";
                            
                            
                            ItemStack icon = new ItemStack(Material.GREEN_STAINED_GLASS_PANE);
                            ItemMeta meta = icon.getItemMeta();
                            CustomItemTagContainer container = meta.getCustomTagContainer();
                            
                            container.setCustomTag(NamespacedKey.minecraft("kitname") ,ItemTagType.STRING, k.getName());
                            
                            if (k.getCustomName() != null)
                            meta.setDisplayName(color(k.getCustomName()));
                            else
                            meta.setDisplayName(color("&6&l" + k.getName()));
                            List<String> nLore = new ArrayList<>();
                            for(String line : lore)
                            {

                                if(line.contains("{cooldown}"))
                                {
                                    String text = line.replace("{cooldown}", time);
                                    nLore.add(color(text));
                                }
                                else if(line.contains("{name}"))
                                {
                                    String text = line.replace("{name}", k.getName());
                                    nLore.add(color(text));

                                }
                                else
                                    nLore.add(color(line));
                            }
                            
                            List<String> admin = mainConfig.getStringList("UILayoutAdmin");

                            if(p.hasPermission("kits.admin"))
                            {
                                for(String line : admin)
                                {

                                    if(line.contains("{cooldown}"))
                                    {
                                            String text = line.replace("{cooldown}", time);
                                            nLore.add(color(text));
                                    }
                                    else if(line.contains("{name}"))
                                    {
                                            String text = line.replace("{name}", k.getName());
                                            nLore.add(color(text));

                                    }
                                    else
                                        nLore.add(color(line));

                                }
                            }

                            meta.setLore(nLore);
  				icon.setItemMeta(meta);

                                if(k.getWeight() > 0)
                                
  				inter.setItem(icon, k.getWeight() - 1);
                                else
                                    inter.setItem(icon,slot);
                        }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                        }
                
                }
            }
        // Incremented after the permission check, so hidden kits still use up a slot position.
        slot++;
        }
                // cancel() stops later runs. The current run has already placed every icon, so the
                // last redraw still completes.
                if(invUpdate.get(p) == null)
                    cancel();      
      // A false value, set by code elsewhere, stops the refresh just as a removed entry does.
      if(invUpdate.containsKey(p))
                    {
                        if(!invUpdate.get(p))
                            cancel();
                    }
        else
            cancel();
        }
    };

// The first redraw waits refreshRate ticks, while inter.execute(p) runs right after scheduling.
refreshTask.runTaskTimer(plugin, refreshRate, refreshRate);
    inter.execute(p);
        }
	//LOAD KIT BY NAME
	public Kits(String name)
	{
		this.name = name;

		// The lowercased lookup means "Starter" and "starter" map to the same file.
		if(exist())
			config = YamlConfiguration.loadConfiguration(new File(folder + File.separator + name.toLowerCase() + ".yml"));
	}
	
	/**
	 * Like the other setters, this changes one key in memory and then saves the whole file. On an
	 * IOException the trace is printed and the in-memory value stays.
	 */
	public void setCost(double cost) {
		File f = new File(folder + File.separator + name.toLowerCase() + ".yml");

		config.set("Cost", cost);
		try {
                    config.save(f);
		} catch (IOException e)
		{
                    e.printStackTrace();
		}
         }

        /**
         * A missing Cost reads as 0.0, so that kit is never shown as unaffordable.
         */
        public double getCost() { return config.getDouble("Cost"); }
        
        /**
         * Items come in the key order of the Items section, and each entry contributes its ".Item"
         * value. The stored ".Slot" values are not read here, and an entry without an Item adds
         * null.
         */
        public List<ItemStack> getItems() {
		List<ItemStack> list = new ArrayList<>();
		ConfigurationSection sec = config.getConfigurationSection("Items");
		for(String key : sec.getKeys(false))
		{
			list.add(sec.getItemStack(key + ".Item"));
                }
		return list;
	}
	/**
	 * Null when unset, which makes the menu fall back to the bold gold Name.
	 */
	public String getCustomName() {return config.getString("CustomName"); }

	public List<String> getBeforeLore() {return config.getStringList("BeforeLore"); }

	public List<String> getAfterLore() {return config.getStringList("AfterLore"); }

	public void setCustomName(String custom) {
		File f = new File(folder + File.separator + name.toLowerCase() + ".yml");
		config.set("CustomName", custom);
		try {
                    config.save(f);
		} catch (IOException e)
		{
                    e.printStackTrace();
		}
                
	}

        /**
         * create() sets this to "kits.kit." plus the lowercased name, so a kit named PvP checks
         * kits.kit.pvp.
         */
        public String getPermission()
	{
		return config.getString("Permission");
	}
    /**
     * Returns 0 when Weight is absent, which the menu treats as "no fixed slot".
     */
    public int getWeight() { return config.getInt("Weight");
    }

    public void setWeight(int weight) {
        File f = new File(folder + File.separator + name.toLowerCase() + ".yml");

        config.set("Weight", weight);
        try {
            config.save(f);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns the Name of the first kit in getList() order whose weight matches, or null if none
     * does. Asking for 0 finds the first kit with no weight set.
     */
    public String checkWeight(int weight) {
        for (String kitName : getList()) {
            Kits k = new Kits(kitName);
            if (k.getWeight() == weight)
                return k.getName();
        }
        return null;
    }
	public void setPermission(String perm) {
		File f = new File(folder + File.separator + name.toLowerCase() + ".yml");
		
		config.set("Permission", perm);
		try {
                    config.save(f);
		} catch (IOException e)
		{
                    e.printStackTrace();
		}
	}
	
	/**
	 * The first call for a kit builds a 36-slot editor from the stored items, opens it, and keeps
	 * its inventory in kitInventory. Later calls reopen that same inventory, so all editors see
	 * each other's changes until save() writes them.
	 */
	public void open(Player p)
	{
                
		if(!kitInventory.containsKey(getName()))
		{
			p.sendMessage(color("&aCreating new session"));
                        String title = mainConfig.getString("KitsEditItems").replace("{name}", getName());
			Interface inter = new Interface(color(title),36);
                        for(ItemStack item: getItems())
				inter.addItem(item);
			inter.execute(p);
			kitInventory.put(getName(), inter.getInv());
			return;
		}

		p.openInventory(kitInventory.get(getName()));

		// Runs after openInventory, so the joining player is normally among the viewers and gets
		// the join message as well.
		if(kitInventory.get(getName()).getViewers().size() > 0)
                for(HumanEntity e : kitInventory.get(getName()).getViewers())
			e.sendMessage(color("&b" + p.getName() + " &ajoined to edit"));
	}
	
	/**
	 * Counts entries whose ".Item" loaded as non-null, so Items entries without an item are left
	 * out.
	 */
	public int itemAmount()
	{
		int count = 0;
		for(ItemStack item : getItems())
		{
			if(item != null)
				count++;
		}
		return count;
	}
	
	/**
	 * Builds a 45-slot window with the kit's items and places a barrier named "Back" in slot 40,
	 * the middle of the fifth row (slots 36 to 44).
	 */
	public void preview(Player p)
	{
		String title = plugin.getConfig().getString("KitsPreviewTitle").replace("{name}",getName());
		Interface inter = new Interface(color(title),45);

                for(ItemStack item: getItems())
			inter.addItem(item);
                
		ItemStack back = new ItemStack(Material.BARRIER,1);
		ItemMeta meta = back.getItemMeta();
		meta.setDisplayName("Back");
		back.setItemMeta(meta);

		inter.setItem(back, 40);
		inter.execute(p);
	}
	
	/**
	 * Checks only whether the file is there, using the same lowercased path as the constructor.
	 */
	public boolean exist() { return new File(folder + File.separator + name.toLowerCase() + ".yml").exists();
          }
	
	/**
	 * The Name inside the file, which may differ in case from the name used for the path. It is
	 * the key for kitInventory and the value tagged on menu icons.
	 */
	public String getName() { return config.getString("Name");
          }
	
	public Inventory getInventory() { return kitInventory.get(getName());
          }
	
	/**
	 * Prints a message to standard output when no editor session exists for this kit's Name.
	 */
	public void onUpdate(boolean update, HumanEntity e)
	{
		if(!(kitInventory.containsKey(getName())))
		{
			System.out.println("Unable to update inventory");
			return;
		}
	
	}

    /**
     * Needs an open editor session, because the items come from kitInventory. createSection
     * replaces the old Items section, so items removed in the editor also disappear from the file.
     */
    public void save() {
        File f = new File(folder + File.separator + name.toLowerCase() + ".yml");
        ConfigurationSection sec = config.createSection("Items");
        Inventory inv = kitInventory.get(getName());
        // Reads every slot, 0 to 35, of the editor inventory.
        for (int slot = 0; slot < 36; slot++)
        {
            try
            {

                // Empty slots return null, so getType() throws and the empty catch skips that
                // slot. AIR stacks are skipped through the explicit check.
                ItemStack item = inv.getItem(slot);
                if (item.getType().equals(Material.AIR))
                    continue;
                // Each kept item is stored under its slot number. A sword in slot 3 becomes
                // "3.Item" together with "3.Slot: 3".
                sec.set(slot + ".Item", item);
                sec.set(slot + ".Slot", slot);
            }catch (NullPointerException e)
            {

            }
        }
        config.set("Items", sec);
        try {
            config.save(f);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

	/**
	 * Acts only when the file is missing. It writes the Name, the default permission, and one
	 * "Example Sword" at slot 0, then saves. create() on "PvP" writes pvp.yml.
	 */
	public void create()
	{
		File f = new File(folder + File.separator + name.toLowerCase() + ".yml");

		if(!f.exists())
		{
			try {
				f.createNewFile();
				config = YamlConfiguration.loadConfiguration(f);
				config.set("Name", name);
				config.set("Permission", "kits.kit." + name.toLowerCase());
				
				ConfigurationSection sec = config.createSection("Items");
				
				ItemStack item = new ItemStack(Material.IRON_SWORD);
				ItemMeta meta = item.getItemMeta();
                                
				meta.setDisplayName("Example Sword");
				item.setItemMeta(meta);
				
				sec.set("0.Item", item);
				sec.set("0.Slot", 0);
				config.set("Items", sec);
				
				config.save(f);

			}catch(IOException e)
			{e.printStackTrace();}
		}
	}
        
	/**
	 * Loads every file in the folder on each call and collects its Name, in the order listFiles
	 * returns. A file without a Name adds null.
	 */
	public List<String> getList()
	{	
		List<String> list = new ArrayList<>();
		for(File f : folder.listFiles())
		{
			FileConfiguration c = YamlConfiguration.loadConfiguration(f);
			list.add(c.getString("Name"));
		}
		
		return list;
	}

	/**
	 * Stored as an Integer number of whatever unit TimerFormat.timeFormat expects. getCooldown
	 * reads 0 when the key is absent.
	 */
	public void setCooldown(int timer)
	{
		File f = new File(folder + File.separator + name.toLowerCase() + ".yml");
		config.set("Cooldown", Integer.valueOf(timer));
		try {
                    config.save(f);
		} catch (IOException e)
		{
                    e.printStackTrace();
		}
	}
	public int getCooldown()
	{
		return config.getInt("Cooldown");
	}
	
	/**
	 * Removes only the file. Any editor inventory in kitInventory stays until it is replaced.
	 */
	public void delete()
	{
		File f = new File(folder + File.separator + name.toLowerCase() + ".yml");

		if(f.exists())
			f.delete();
	}
	
}
