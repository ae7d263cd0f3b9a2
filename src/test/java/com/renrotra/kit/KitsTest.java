/*
 * Drives one server, started once with the default config, through console lines sent by run. Each
 * test asserts on the printed output, on player inventories and on files under the data folder.
 * Because the server and the plugin's state last for the whole class, each test makes its own
 * kits. Their weights are picked so their menu slots never collide: weight n lands in slot n - 1
 * (weight 4 is slot 3, weight 13 is slot 12). A test that changes shared files or open menus
 * restores or closes them at its end.
 */
package com.renrotra.kit;

import static com.renrotra.kit.KitServer.count;
import static com.renrotra.kit.KitServer.data;
import static com.renrotra.kit.KitServer.player;
import static com.renrotra.kit.KitServer.read;
import static com.renrotra.kit.KitServer.run;
import static com.renrotra.kit.KitServer.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrotra.kit.events.Events;
import com.renrotra.kit.events.OnChat;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The jobs with the default config.yml: kits are free and there is no money. */
class KitsTest {

    @BeforeAll
    static void startServer() throws Exception {
        // No extra settings and no Vault, so kits have no price and mobs pay nothing.
        KitServer.start("kits", "1.16.5", false);
        // Admin holds every permission and stays online for all tests in the class.
        run("join Admin *");
    }

    @Test
    void startMakesKitsDataAndConfigAndRegistersBothCommands() throws IOException {
        assertTrue(read("Kits/starter.yml").contains("type: IRON_SWORD"));
        assertTrue(read("PlayerData.json").startsWith("{\"Players\":{"));
        assertTrue(read("config.yml").contains("Version: '1.0'"));
        assertTrue(run("cmd Admin kit", "show Admin").contains("== Kits (54 slots)"));
        assertTrue(run("cmd Admin kits", "show Admin").contains("== Kits (54 slots)"));
        // The open menu is closed first; with MoneyFromMobs off, killing a zombie (health 5,
        // damage 10) must not create the Money folder.
        run("close Admin", "hit Admin ZOMBIE 5 10");
        assertFalse(new File(data, "Money").exists());
    }

    @Test
    void menuShowsAPaneForEachPermittedKitAtItsWeight() {
        run("cmd Admin kits create m4", "cmd Admin kits weight m4 4", "cmd Admin kits customname m4 &bMenu Kit",
                "join Mia kits.kit.m4", "join Kai kits.kit.*");
        String menu = run("cmd Mia kits", "show Mia");
        // The menu opens empty and its panes appear only on a later refresh, which 20 ticks is
        // enough to reach.
        assertFalse(menu.contains("PANE"), "drawn only after RefreshRate ticks");
        menu = run("tick 20", "show Mia");
        // Weight 4 puts m4 in slot 3; a green pane marks a kit that can be chosen, and the &b
        // colour code is gone from the shown name.
        assertTrue(menu.contains("3: GREEN_STAINED_GLASS_PANE x1 \"Menu Kit\" | -------------------- | Cooldown: No Cooldown"
                + " | Left click to choose | Right click to preview\n"), menu);
        // With only kits.kit.m4, the Starter kit is left out of this player's menu.
        assertFalse(menu.contains("Starter"), menu);
        assertTrue(run("cmd Kai kits", "tick 20", "show Kai").contains("\"Starter\""));
        // Admins get the extra admin lore lines after the normal ones.
        assertTrue(run("cmd Admin kits", "tick 20", "show Admin").contains("Right click to preview | -------------------- | Middle click to edit"));
        run("close Admin");
    }

    @Test
    void claimGivesTheItemsOnceAndNeedsRoom() throws IOException {
        run("cmd Admin kits create c5", "cmd Admin kits weight c5 5", "cmd Admin kits cooldown c5 90", "join Cid kits.kit.c5",
                "cmd Cid kits", "tick 20");
        String out = run("click Cid 4 left", "click Cid 4 left", "tick 20", "show Cid");
        // Two swords, because the first join handed out the starting kit and the first click gave
        // c5; the second click fell in the 90 s cooldown and added none.
        assertEquals(2, count(out, "IRON_SWORD"), out);
        // After a claim the pane turns red and loses the choose line; 90 s less the ticks run so
        // far shows as 1m 20s to 1m 39s.
        assertTrue(out.matches("(?s).*4: RED_STAINED_GLASS_PANE x1 \"c5\" \\| -* \\| Cooldown: 1m [23]\\ds \\| Right click to preview\n.*"), out);
        assertTrue(read("PlayerData.json").contains("\"c5\":"));
        run("join Nora kits.kit.c5");
        // Slots 0 to 35 are the whole main inventory, so with every one holding stone the claim
        // must be refused.
        for (int slot = 0; slot < 36; slot++) {
            player("Nora").getInventory().setItem(slot, new ItemStack(Material.STONE));
        }
        assertTrue(run("cmd Nora kits", "tick 20", "click Nora 4 left").contains("[Nora] Not enough room in inventory"));
    }

    @Test
    void previewShowsTheItemsAndGoesBackToTheMenu() {
        run("cmd Admin kits create p6", "cmd Admin kits weight p6 6", "join Pia kits.kit.p6", "cmd Pia kits", "tick 20");
        // Right-clicking p6 in slot 5 opens a 45-slot preview with Back at slot 40; after the put
        // of AIR in slot 0, the sword must still be in that slot.
        String preview = run("click Pia 5 right", "put Pia 0 AIR", "show Pia");
        assertTrue(preview.contains("== Kit p6 - Preview (45 slots)\n0: IRON_SWORD x1 \"Example Sword\"\n40: BARRIER x1 \"Back\""), preview);
        run("click Pia 40 left", "tick 20");
        assertTrue(run("show Pia").contains("5: GREEN_STAINED_GLASS_PANE"), "the menu is drawn again");
        // Right-clicking an item in the preview also leads back to the menu.
        assertTrue(run("click Pia 5 right", "show Pia").contains("== Kit p6 - Preview"));
        assertTrue(run("click Pia 0 right", "show Pia").contains("== Kits (54 slots)"));
    }

    @Test
    void cooldownsRunDownAndRecordsOfDeletedKitsGo() throws IOException {
        run("cmd Admin kits create t7", "cmd Admin kits weight t7 7", "cmd Admin kits cooldown t7 2",
                "cmd Admin kits create d7", "cmd Admin kits weight d7 8", "cmd Admin kits cooldown d7 500",
                "join Tom kits.kit.t7 kits.kit.d7", "cmd Tom kits", "tick 20", "click Tom 6 left", "click Tom 7 left", "click Tom 6 left");
        assertTrue(read("PlayerData.json").contains("\"t7\":2"));
        // Counts this process's open file descriptors (Linux /proc) before 100 ticks, about five
        // per-second reads of PlayerData.json.
        int open = new File("/proc/self/fd").list().length;
        run("cmd Admin kits delete d7", "tick 100");
        assertTrue(new File("/proc/self/fd").list().length < open + 3, "each second's read of PlayerData.json is closed");
        // After 5 s, t7's 2 s record has expired and d7's was dropped with the kit, so no key
        // ending in 7 is left.
        assertFalse(read("PlayerData.json").contains("7\""), read("PlayerData.json"));
        // Four swords: the starting kit, t7, d7 and now t7 again after its cooldown ran out.
        assertEquals(4, count(run("click Tom 6 left", "show Tom"), "IRON_SWORD"));
    }

    @Test
    void createAndDeleteKits() {
        // Kit names clash without regard to case, yet replies keep the case the kit was created
        // with.
        String out = run("cmd Admin kits create Nine", "cmd Admin kits create nine", "cmd Admin kits delete nine", "cmd Admin kits delete nine");
        assertEquals("[Admin] Kit 'Nine' has been created\n[Admin] Kit already created\n"
                + "[Admin] Kit 'Nine' has been deleted\n[Admin] Kit does not exist\n", out);
        assertFalse(new File(data, "Kits/nine.yml").exists());
    }

    @Test
    void kitPropertiesSetByCommandAreChecked() throws IOException {
        // q10 takes weight 10 first, so p10 is later refused that weight.
        run("cmd Admin kits create p10", "cmd Admin kits create q10", "cmd Admin kits weight q10 10");
        // Worked replies: 3725 s is 1h 2m 5s and "1h" is no integer. The permission is lowercased.
        // The doubled space in the name is collapsed, and the &a code is kept in the file but
        // stripped in the reply. Weight 0 is out of range. Weight 11 is set once and then reported
        // as already held.
        String out = run("cmd Admin kits cooldown p10 3725", "cmd Admin kits cooldown p10 1h", "cmd Admin kits permission p10 VIP.Kit",
                "cmd Admin kits customname p10 &aBig  Red Kit", "cmd Admin kits weight p10 0", "cmd Admin kits weight p10 x",
                "cmd Admin kits weight p10 10", "cmd Admin kits weight p10 11", "cmd Admin kits weight p10 11", "cmd Admin kits cooldown nokit 5");
        for (String reply : new String[] {"Cooldown has been set to 3725 ( 1h 2m 5s )", "Cooldown need to be a Integer",
            "Permission has been set to vip.kit", "Custom Name has been set to ( Big Red Kit )", "Weight need to be between 1 and 54",
            "Weight need to be a Integer (1-54)", "Could not set weight, kit q10 got it", "Weight has been set to 11",
            "Kit already got this weight", "Kit does not exist"}) {
            assertTrue(out.contains("[Admin] " + reply + "\n"), reply + " in " + out);
        }
        String kit = read("Kits/p10.yml");
        assertTrue(kit.contains("Cooldown: 3725") && kit.contains("Permission: vip.kit") && kit.contains("CustomName: '&aBig Red Kit'")
                && kit.contains("Weight: 11"), kit);
    }

    @Test
    void playersWithoutKitsAdminChangeNothing() {
        run("join Pat kits.kit.*");
        // kits.kit.* alone does not reach the admin subcommands, which then answer with no output.
        assertEquals("", run("cmd Pat kits create pat", "cmd Pat kits delete Starter", "cmd Pat kits money", "cmd Pat kits reload"));
        assertFalse(new File(data, "Kits/pat.yml").exists());
    }

    @Test
    void giveHandsTheItemsWithoutPriceOrCooldown() throws IOException {
        run("cmd Admin kits create g11", "cmd Admin kits cooldown g11 100", "join Gus");
        String out = run("cmd Admin kits give g11 Gus", "cmd Admin kits give g11 Nobody", "show Gus");
        assertTrue(out.contains("[Admin] Giving kit 'g11' to Gus") && out.contains("[Admin] Can't find that player"), out);
        // One sword from the starting kit on join and one from give; give sets no cooldown, so
        // PlayerData.json gets no g11 entry.
        assertEquals(2, count(out, "IRON_SWORD"));
        assertFalse(read("PlayerData.json").contains("g11"));
    }

    @Test
    void editorShowsTheCurrentValuesByCommandOrMiddleClick() {
        run("cmd Admin kits create e13", "cmd Admin kits weight e13 13", "cmd Admin kits cooldown e13 60");
        String editor = run("cmd Admin kits edit e13", "show Admin");
        // With BuyableKits off the editor has 9 slots and no cost button; the permission defaults
        // to kits.kit. plus the kit name.
        assertTrue(editor.startsWith("== Edit e13 (9 slots)\n0: GRASS_BLOCK x1 \"Items\" | Change items in kit\n"
                + "2: BLUE_CONCRETE x1 \"Cooldown\" | Current: 60 | Set the cooldown for kit\n"
                + "4: GREEN_CONCRETE x1 \"Permission\" | Current: kits.kit.e13 | Set the permission for kit\n"
                + "6: RED_CONCRETE x1 \"Custom Name\" | Current: None | Set the custom name for kit\n"
                + "8: ORANGE_CONCRETE x1 \"Weight\" | Current: 13 | Set the position in /kits for kit\n"), editor);
        // The click event is built and fired directly so its cancelled flag can be read after the
        // handlers run.
        InventoryClickEvent right = new InventoryClickEvent(player("Admin"), player("Admin").getOpenInventory(), 2, ClickType.RIGHT);
        KitServer.console.getServer().getPluginManager().callEvent(right);
        assertTrue(right.isCancelled(), "no button can be taken out of the editor");
        // e13 has weight 13, so a middle click on slot 12 opens its editor for an admin, while a
        // player without admin rights stays in the menu.
        String middle = run("cmd Admin kits", "tick 20", "click Admin 12 middle", "show Admin");
        assertTrue(middle.startsWith("== Edit e13 (9 slots)"), middle);
        run("close Admin", "join Eli kits.kit.e13", "cmd Eli kits", "tick 20");
        assertTrue(run("click Eli 12 middle", "show Eli").startsWith("== Kits (54 slots)"));
        assertTrue(run("cmd Admin kits edit nokit").contains("Kit does not exist"));
    }

    @Test
    void itemEditorIsSharedAndTheLastToCloseSavesEverySlot() throws IOException {
        run("cmd Admin kits create i14", "join Ivy *", "cmd Admin kits edit i14", "cmd Ivy kits edit i14");
        // The first to open the items editor starts the session and the second joins it; closing
        // while another editor remains saves nothing yet.
        String out = run("click Admin 0 left", "click Ivy 0 left", "put Ivy 35 DIAMOND 3", "close Admin");
        assertTrue(out.contains("[Admin] Creating new session") && out.contains("[Admin] Ivy joined to edit")
                && out.contains("[Ivy] Admin has left edit"), out);
        assertFalse(read("Kits/i14.yml").contains("DIAMOND"));
        // Leaving the items editor returns that player to the kit's editor.
        assertTrue(run("show Admin").startsWith("== Edit i14 (9 slots)"));
        // The last to close saves, and the diamonds put in slot 35 come back at slot 1 on
        // reopening.
        assertTrue(run("close Ivy").contains("[Ivy] Saved"));
        assertTrue(read("Kits/i14.yml").contains("type: DIAMOND"));
        assertTrue(run("cmd Ivy kits edit i14", "click Ivy 0 left", "show Ivy").contains("1: DIAMOND x3"));
        run("close Ivy", "close Admin");
    }

    @Test
    void editorButtonsTakeTheNextChatLine() throws IOException {
        run("cmd Admin kits create h15", "join Bob");
        // Each editor button waits for the next chat line. "soon" is rejected and 45 is then
        // taken. 99 is out of the weight range and 16 is taken. "Kits VIP" becomes kits.vip. The
        // trailing space after "Gold Kit" is dropped. "cancel" ends the cooldown prompt, so
        // "after" is ordinary chat.
        String out = run("cmd Admin kits edit h15", "click Admin 2 left", "chat Admin soon", "chat Admin 45",
                "cmd Admin kits edit h15", "click Admin 8 left", "chat Admin 99", "chat Admin 16",
                "cmd Admin kits edit h15", "click Admin 4 left", "chat Admin Kits VIP",
                "cmd Admin kits edit h15", "click Admin 6 left", "chat Admin &6Gold Kit ",
                "cmd Admin kits edit h15", "click Admin 2 left", "chat Admin cancel", "chat Admin after");
        for (String reply : new String[] {"Number need to be a Integer", "Cooldown has been set to 45 ( 45s ) for kit 'h15'",
            "Weight need to be between 1 and 54", "Weight has been set to 16 for kit 'h15'", "Permission has been set to kits.vip for kit 'h15'",
            "Custom Name has been set to ( Gold Kit ) for kit 'h15'", "Setting for cooldown has been cancelled", "[Bob] <Admin> after"}) {
            assertTrue(out.contains(reply), reply + " in " + out);
        }
        // Chat lines answering a prompt are swallowed, so Bob sees only the last line.
        assertEquals(1, count(out, "[Bob] <Admin>"), "only the line after the prompts is broadcast");
        String kit = read("Kits/h15.yml");
        assertTrue(kit.contains("Cooldown: 45") && kit.contains("Weight: 16") && kit.contains("Permission: kits.vip")
                && kit.contains("CustomName: '&6Gold Kit'"), kit);
    }

    @Test
    void reloadReadsTheConfigOrWritesTheDefault() throws IOException {
        String config = read("config.yml");
        // The title change shows whether reload really re-read the file.
        write("config.yml", config.replace("KitsTitle: Kits", "KitsTitle: Reloaded"));
        assertTrue(run("cmd Admin kits reload", "cmd Admin kits", "show Admin").contains("== Reloaded (54 slots)"));
        assertEquals("[Console] Config reloaded\n", run("console kits reload"));
        // With the file gone, reload writes the default again, whose title is Kits.
        new File(data, "config.yml").delete();
        assertTrue(run("cmd Admin kits reload").contains("[Admin] Creating new config"));
        assertTrue(read("config.yml").contains("KitsTitle: Kits"));
        // The original config is put back and reloaded so later tests see the usual title.
        write("config.yml", config);
        run("cmd Admin kits reload", "close Admin");
    }

    @Test
    void updateCheckComparesThePublishedVersion() throws IOException {
        // Before the property points at the local server, the check cannot get a version and says
        // so.
        assertTrue(run("cmd Admin kits update").contains("[Admin] Cannot look for updates"));
        // A one-element array, so the handler serves whatever version the test sets next.
        String[] served = {"1.0"};
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/version", exchange -> {
            byte[] body = served[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String published = System.getProperty("kits.updateUrl");
        System.setProperty("kits.updateUrl", "http://localhost:" + http.getAddress().getPort() + "/version");
        try {
            assertTrue(run("cmd Admin kits update").contains("[Admin] UIKits v1.0 is on the latest version"));
            served[0] = "2.0";
            // Once a newer version is known, a player with kits.admin is told on join, and one
            // without it is not.
            String out = run("cmd Admin kits update", "join Upd kits.admin", "join Low");
            assertTrue(out.contains("[Admin] UIKits v1.0 has a update v2.0") && out.contains("[Upd] UIKits v1.0 has a update v2.0")
                    && !out.contains("[Low] UIKits"), out);
        } finally {
            System.setProperty("kits.updateUrl", published);
            http.stop(0);
        }
    }

    @Test
    void tabCompletesSubcommandsKitsAndPlayersForAdmins() {
        run("join Tab");
        String[] lines = run("tab Admin kits ", "tab Admin kits give ", "tab Admin kits give Starter ", "tab Admin kits money ", "tab Tab kits ").split("\n");
        // Admins get every subcommand except money, which appears only with BuyableKits on.
        assertEquals("[create, delete, edit, cooldown, permission, give, reload, update, customname, weight]", lines[0]);
        assertTrue(lines[1].contains("Starter") && !lines[1].contains("Admin"), lines[1]);
        // After a kit name, give offers online players, including the one typing.
        assertTrue(lines[2].contains("Admin") && lines[2].contains("Tab"), lines[2]);
        assertEquals("[]", lines[3], "money needs BuyableKits");
        assertEquals("[]", lines[4]);
    }

    @Test
    void firstJoinGivesTheStartingKitOnce() throws IOException {
        // A first join hands out the starting kit and records it with 0 seconds left.
        String out = run("join Newt", "show Newt");
        assertEquals(1, count(out, "IRON_SWORD"));
        assertTrue(read("PlayerData.json").contains(player("Newt").getUniqueId() + "\":{\"Starter\":0}"));
        assertEquals(1, count(run("quit Newt", "join Newt", "show Newt"), "IRON_SWORD"));
    }

    @Test
    void quittingDropsThePlayerFromEveryPendingState() {
        run("cmd Admin kits create l21", "cmd Admin kits weight l21 21", "join Lea *");
        Player lea = player("Lea");
        // Each entry leaves the player in one pending state: menu refresh, preview (l21 at slot
        // 20), kit editor, items editor, or waiting for chat after the cooldown, permission, name
        // or weight buttons.
        String[][] states = {{"cmd Lea kits"}, {"cmd Lea kits", "tick 20", "click Lea 20 right"}, {"cmd Lea kits edit l21"},
            {"cmd Lea kits edit l21", "click Lea 0 left"}, {"cmd Lea kits edit l21", "click Lea 2 left"},
            {"cmd Lea kits edit l21", "click Lea 4 left"}, {"cmd Lea kits edit l21", "click Lea 6 left"},
            {"cmd Lea kits edit l21", "click Lea 8 left"}};
        for (String[] state : states) {
            run(state);
            assertTrue(pending(lea), Arrays.toString(state));
            run("quit Lea");
            assertFalse(pending(lea), Arrays.toString(state));
            run("join Lea *");
        }
    }

    /**
     * True if the player is a key in any of the plugin's static per-player maps, so quitting must
     * remove them from all of them.
     */
    private static boolean pending(Player p) {
        return Kits.invUpdate.containsKey(p) || Events.kitsPreview.containsKey(p) || Events.editKit.containsKey(p)
                || Events.editItems.containsKey(p) || OnChat.settingCooldown.containsKey(p) || OnChat.settingPermission.containsKey(p)
                || OnChat.settingCustomName.containsKey(p) || OnChat.settingWeight.containsKey(p) || OnChat.settingCost.containsKey(p);
    }

    @Test
    void timerFormatLeavesOutZeroUnits() {
        TimerFormat format = new TimerFormat();
        // 90061 s is 86400 + 3600 + 60 + 1, one of each unit; 3605 s has no minutes, so "0m" is
        // left out, and 0 gives an empty string.
        assertEquals("1d 1h 1m 1s", format.timeFormat(90061));
        assertEquals("1h 5s", format.timeFormat(3605));
        assertEquals("", format.timeFormat(0));
    }
}
