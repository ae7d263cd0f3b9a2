/*
 * Tests with a Vault plugin providing an Economy and "Vault: true" in the config. Prices are
 * checked against that economy and taken from it, and mob kills pay into it. The economy is
 * fetched once after start, so tests can read and set balances directly.
 */
package com.renrotra.kit;

import static com.renrotra.kit.KitServer.player;
import static com.renrotra.kit.KitServer.run;
import static com.renrotra.kit.KitServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs with Vault on the server and "Vault: true": prices and mob money go through its economy. */
class VaultTest {
    static Economy economy;

    @BeforeAll
    static void startServer() throws Exception {
        KitServer.start("vault", "1.16.5", true, "BuyableKits: true", "Vault: true", "MoneyFromMobs: true");
        // The provider is the Economy registered with the services manager when Vault is enabled.
        economy = KitServer.console.getServer().getServicesManager().getRegistration(Economy.class).getProvider();
        run("join Admin *");
    }

    @Test
    void pricesAreCheckedAndTakenInVault() {
        // v5's price of 40 is set through the editor's Cost button at slot 10.
        run("cmd Admin kits create v5", "cmd Admin kits weight v5 5", "cmd Admin kits edit v5", "click Admin 10 left", "chat Admin 40",
                "join Val kits.kit.v5", "cmd Val kits", "tick 20");
        String out = run("show Val", "click Val 4 left");
        assertTrue(out.contains("4: ORANGE_STAINED_GLASS_PANE") && out.contains("[Val] You can't afford this kit"), out);
        // Money is paid straight into the economy, and the next refresh recolours the pane green.
        economy.depositPlayer(player("Val"), 100);
        assertTrue(run("tick 20", "show Val").contains("4: GREEN_STAINED_GLASS_PANE"));
        run("click Val 4 left");
        // 100 - 40 = 60 left after the claim.
        assertEquals(60, economy.getBalance(player("Val")));
    }

    @Test
    void mobKillsPayIntoVault() throws IOException {
        write("Money/MobData.yml", "ServerVersion: 1.16.5\nMobTypes:\n  ZOMBIE: 3\n");
        // A zombie with 10 health taking 12 damage dies and pays the listed 3.
        assertTrue(run("join Vic", "hit Vic ZOMBIE 10 12").contains("[Vic] $3.0 has been added to your account."));
        assertEquals(3, economy.getBalance(player("Vic")));
    }

    @Test
    void ownBalanceIsNotShownWithVault() {
        // With Vault, the money subcommand prints no balance line.
        assertFalse(run("cmd Admin kits money").contains("Money:"));
    }
}
