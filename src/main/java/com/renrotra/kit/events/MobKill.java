package com.renrotra.kit.events;

import com.renrotra.kit.Main;
import com.renrotra.kit.MobsConfig;
import com.renrotra.kit.api.Money;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Pays a player for killing a mob listed in MobsConfig, through Vault or through the plugin's own
 * Money balance.
 */
public class MobKill implements Listener {
    Main plugin = Main.getPlugin(Main.class);

    public boolean checkVault() {
        if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        return true;
    }

    private static Economy econ = null;

    private boolean setupEconomy() {
        if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        if (econ != null) {
            return true;
        }
        return false;
    }

    public String color(String msg) {
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    // Runs after every other plugin has had its say, and not at all once one cancelled the hit.
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onKill(EntityDamageByEntityEvent e) {
        // The economy provider is looked up again on every damage event. econ keeps its previous
        // value when no registration is found, and stays null when there never was one.
        setupEconomy();
        if (!(e.getEntity() instanceof LivingEntity)) {
            return;
        }
        LivingEntity entity = (LivingEntity) e.getEntity();
        MobsConfig mobs = new MobsConfig(entity);
        if (e.getDamager() instanceof Player) {
            Player p = (Player) e.getDamager();
            // A hit counts as a kill when its damage, after armour and other reductions, is at
            // least the remaining health. For example, 4.0 damage against 3.5 health pays out.
            // This is checked before the damage is applied.
            if (entity.getHealth() <= e.getFinalDamage()) {
                if (mobs.find()) {
                    // Vault is paid only when the Vault plugin is loaded and the "Vault" config
                    // flag is true, and nothing is paid then without an economy provider. In every
                    // other case the plugin's own Money balance is credited.
                    if (checkVault()) {
                        if (plugin.getConfig().getBoolean("Vault")) {
                            if (econ == null) {
                                return;
                            }
                            econ.depositPlayer(p, mobs.getAmount());
                            // MoneyLayout fills {money} with the amount, and that text replaces
                            // {cost} in MoneyAdded. For example, "${money}" with 5.0 gives "$5.0".
                            // Both keys must be set.
                            String msg = plugin.getConfig().getString("MoneyAdded").replace("{cost}", plugin.getConfig().getString("MoneyLayout").replace("{money}", String.valueOf(mobs.getAmount())));
                            p.sendMessage(color(msg));
                        } else {
                            Money money = new Money(p);
                            money.addMoney(mobs.getAmount());
                        }
                    } else {
                        Money money = new Money(p);
                        money.addMoney(mobs.getAmount());
                    }
                }

            }
        }
    }
}
