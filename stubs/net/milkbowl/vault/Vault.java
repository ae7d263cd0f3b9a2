// Stand-in for Vault, which no reachable registry serves: its Economy, as the plugin calls it.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;

/** A plugin named Vault that registers an Economy keeping balances in memory for the run. */
public class Vault implements Plugin, Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    @Override
    public String getName() {
        return "Vault";
    }

    @Override
    public void onEnable() {
        Bukkit.getServer().getServicesManager().register(Economy.class, this);
    }

    @Override
    public void onDisable() {
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    @Override
    public void depositPlayer(OfflinePlayer player, double amount) {
        balances.put(player.getUniqueId(), getBalance(player) + amount);
    }

    @Override
    public void withdrawPlayer(OfflinePlayer player, double amount) {
        balances.put(player.getUniqueId(), getBalance(player) - amount);
    }
}
