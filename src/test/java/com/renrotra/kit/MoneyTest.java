/*
 * Tests run with BuyableKits and MoneyFromMobs on, and balances kept by the plugin in
 * Money/PlayerMoney.yml. They cover starting balances, admin add and take, kit prices and pay for
 * mob kills. The server is built once, and balances and kits carry over between tests, so each
 * test uses its own players.
 */
package com.renrotra.kit;

import static com.renrotra.kit.KitServer.player;
import static com.renrotra.kit.KitServer.read;
import static com.renrotra.kit.KitServer.run;
import static com.renrotra.kit.KitServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.bukkit.Console;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs with BuyableKits and MoneyFromMobs on, and the plugin's own money (no Vault). */
class MoneyTest {

    @BeforeAll
    static void startServer() throws Exception {
        // The mob table is written before the server starts, and Console is built directly,
        // because start would call prepare again and wipe the folder.
        KitServer.prepare("money", "BuyableKits: true", "MoneyFromMobs: true");
        // The table claims an older server version, so startup must rebuild it.
        write("Money/MobData.yml", "ServerVersion: 1.15.2\nMobTypes:\n  ZOMBIE: 7\n");
        KitServer.console = new Console(KitServer.folder, "1.16.5", false);
        run("join Admin *");
    }

    @Test
    void startMakesTheBalancesAndRebuildsTheMobTableForANewVersion() throws IOException {
        assertTrue(read("Money/PlayerMoney.yml").startsWith("Players:"));
        String mobs = read("Money/MobData.yml");
        // The rebuild lists the 1.16.5 mob types at 0, dropping the old ZOMBIE 7.
        assertTrue(mobs.startsWith("ServerVersion: 1.16.5\nMobTypes:\n") && mobs.contains("  PIGLIN: 0\n") && mobs.contains("  ZOMBIE: 0\n"), mobs);
    }

    @Test
    void joinGivesTheStartingBalanceWhichMoneyShows() throws IOException {
        run("join Mo");
        // Balances are keyed by UUID with the name beside it, and a new player starts at 10.0.
        assertTrue(read("Money/PlayerMoney.yml").contains(player("Mo").getUniqueId() + ":\n    Money: 10.0\n    Name: Mo\n"));
        assertTrue(run("cmd Mo kits money").contains("[Mo] Money: $10.0"));
        run("cmd Admin kits money Mo add 3", "quit Mo");
        // Renaming the stored name while offline checks that the balance is found by UUID: 10 + 3
        // = 13.0.
        write("Money/PlayerMoney.yml", read("Money/PlayerMoney.yml").replace("    Name: Mo\n", "    Name: OldMo\n"));
        assertTrue(run("join Mo", "cmd Mo kits money").contains("[Mo] Money: $13.0"), "a renamed player keeps the balance");
    }

    @Test
    void adminsChangeOwnBalances() {
        run("join Ben");
        // The name matches in any case; 10 + 5 - 2.5 = 12.5, and the admin's reply echoes the name
        // as typed.
        String out = run("cmd Admin kits money Ben add 5", "cmd Admin kits money ben take 2.5", "cmd Ben kits money");
        assertTrue(out.contains("[Ben] $5.0 has been added to your account.") && out.contains("[Admin] $5.0 has been added to Ben account.")
                && out.contains("[Ben] $2.5 has been taken from your account.") && out.contains("[Admin] $2.5 has been taken from ben account.")
                && out.contains("[Ben] Money: $12.5"), out);
        run("quit Ben");
        // An offline player gets no message, only the admin does; 12.5 + 1 = 13.5 on return.
        assertEquals("[Admin] $1.0 has been added to Ben account.\n", run("cmd Admin kits money Ben add 1"), "Ben is offline");
        assertTrue(run("join Ben", "cmd Ben kits money").contains("[Ben] Money: $13.5"));
    }

    @Test
    void pricedKitsAreOrangeUntilAffordableAndTakeTheirPrice() throws IOException {
        run("cmd Admin kits create b5", "cmd Admin kits weight b5 5", "join Buy kits.kit.b5");
        // With BuyableKits on, the editor grows to 18 slots with Cost at slot 10; -5 and "x" are
        // rejected before 12 is set.
        String out = run("cmd Admin kits edit b5", "show Admin", "click Admin 10 left", "chat Admin -5", "chat Admin x", "chat Admin 12");
        assertTrue(out.contains("== Edit b5 (18 slots)") && out.contains("10: CYAN_CONCRETE x1 \"Cost\" | Current: $0 | Set the cost for kit")
                && out.contains("Cost need to be 0 or over") && out.contains("Number must be a Double value")
                && out.contains("Cost has been set to $12.0 for kit 'b5'"), out);
        String menu = run("cmd Buy kits", "tick 20", "show Buy");
        // Orange marks a kit the player cannot afford, and the price is added after a second
        // divider.
        assertTrue(menu.contains("4: ORANGE_STAINED_GLASS_PANE x1 \"b5\" | -------------------- | Cooldown: No Cooldown | Left click to choose"
                + " | Right click to preview | -------------------- | Cost: $12.0\n"), menu);
        assertTrue(run("click Buy 4 left").contains("[Buy] You can't afford this kit"));
        // 10 + 2 reaches the price of 12, and the reopened menu turns the pane green.
        run("cmd Admin kits money Buy add 2", "cmd Buy kits", "tick 20");
        assertTrue(run("show Buy").contains("4: GREEN_STAINED_GLASS_PANE"));
        assertTrue(run("click Buy 4 left", "show Buy").contains("[Buy] $12.0 has been taken from your account.\n== Kits"));
        // 12 - 12 leaves 0.0.
        assertTrue(run("cmd Buy kits money").contains("Money: $0.0"));
    }

    @Test
    void mobKillsPayTheListedAmount() throws IOException {
        // The stored version matches the server, so the 7.5 entry is kept and not reset to 0.
        write("Money/MobData.yml", "ServerVersion: 1.16.5\nMobTypes:\n  ZOMBIE: 7.5\n");
        // Hit arguments are mob, its health and the damage. Only the last zombie hit kills a
        // listed mob: 20 health against 5 damage survives, and a cow is not listed. So 10 + 7.5 =
        // 17.5.
        String out = run("join Hunter", "hit Hunter ZOMBIE 20 5", "hit Hunter COW 4 10", "hit Hunter ZOMBIE 20 20", "cmd Hunter kits money");
        assertEquals(1, KitServer.count(out, "has been added"), out);
        assertTrue(out.contains("[Hunter] $7.5 has been added to your account.") && out.contains("[Hunter] Money: $17.5"), out);
        PluginManager plugins = KitServer.console.getServer().getPluginManager();
        // A second handler now cancels hits dealt by the player Safe, whose balance must then stay
        // at 10.0.
        plugins.registerEvents(new Guard(), plugins.getPlugin("UIKits"));
        assertTrue(run("join Safe", "hit Safe ZOMBIE 20 20", "cmd Safe kits money").contains("[Safe] Money: $10.0"), "a cancelled hit pays nothing");
    }

    /** Another plugin's handler: every hit by Safe is cancelled. */
    public static class Guard implements Listener {
        @EventHandler
        public void guard(EntityDamageByEntityEvent e) {
            e.setCancelled(e.getDamager() == player("Safe"));
        }
    }

    @Test
    void tabOffersMoneyPlayersAndAddOrTake() {
        // With BuyableKits on, money leads the admin subcommands, and after a player name the
        // choices are add and take.
        String[] lines = run("tab Admin kits ", "tab Admin kits money ", "tab Admin kits money Admin ").split("\n");
        assertTrue(lines[0].startsWith("[money, create"), lines[0]);
        assertTrue(lines[1].contains("Admin"), lines[1]);
        assertEquals("[add, take]", lines[2]);
    }
}
