/*
 * Enables a plugin that is only named Vault and registers no Economy, with Vault and mob pay
 * switched on in the config. A zombie kill must then pay nothing and print nothing.
 */
package com.renrotra.kit;

import static com.renrotra.kit.KitServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

/** Vault is on the server, but no plugin gives it an economy. */
class VaultWithoutEconomyTest {

    @Test
    void mobKillsPayNothingAndFailNothing() throws Exception {
        KitServer.prepare("noeconomy", "BuyableKits: true", "Vault: true", "MoneyFromMobs: true");
        write("Money/MobData.yml", "ServerVersion: 1.16.5\nMobTypes:\n  ZOMBIE: 3\n");
        Server server = new Server(KitServer.folder, "1.16.5");
        // This plugin answers to the name Vault but registers no Economy provider.
        server.getPluginManager().enablePlugin(new Plugin() {
            @Override
            public String getName() {
                return "Vault";
            }

            @Override
            public void onEnable() {
            }

            @Override
            public void onDisable() {
            }
        });
        server.loadPlugins(false);
        CraftPlayer vic = server.join("Vic");
        // Output from startup and the join is cleared, so only the kill's output is checked.
        KitServer.OUT.reset();
        // 12 damage to a zombie with 10 health kills it.
        server.getPluginManager().callEvent(new EntityDamageByEntityEvent(vic, new CraftLivingEntity(EntityType.ZOMBIE, 10), 12));
        assertEquals("", KitServer.OUT.toString("UTF-8"));
    }
}
