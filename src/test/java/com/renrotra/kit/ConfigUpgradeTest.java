/*
 * Checks that a config.yml without a Version key is upgraded in place rather than replaced. The
 * test writes a partial config, joins two players, then loads the plugins, and checks three
 * things. The user's values survive, the missing default keys are added, and only the player
 * holding "*" is told about the update.
 */
package com.renrotra.kit;

import static com.renrotra.kit.KitServer.read;
import static com.renrotra.kit.KitServer.write;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

class ConfigUpgradeTest {

    @Test
    void aConfigWithoutVersionKeepsItsValuesAndGainsTheMissingKeys() throws Exception {
        KitServer.prepare("upgrade");
        // Three user settings and no Version line; UILayoutBefore holds a one-line custom list
        // that the upgrade must keep as written.
        write("config.yml", "KitsTitle: My Kits\nBuyableKits: true\nUILayoutBefore:\n- '&aMine'\n");
        Server server = new Server(KitServer.folder, "1.16.5");
        // Players join before loadPlugins, so they are online when the upgrade runs and the notice
        // has someone to reach.
        server.join("Boss", "*");
        server.join("Guest");
        server.loadPlugins(false);
        String out = KitServer.OUT.toString("UTF-8");
        assertTrue(out.contains("[Boss] Updated config.yml") && !out.contains("[Guest] Updated"), out);
        String config = read("config.yml");
        assertTrue(config.startsWith("# Go to https://plugins.example/kits/config.yml for updated config\n"), config);
        for (String line : new String[] {"Version: '1.0'", "KitsTitle: My Kits", "BuyableKits: true", "UILayoutBefore:\n- '&aMine'\n",
            "UILayoutAdmin:\n- '&f--------------------'\n- '&aMiddle click to edit'\n", "EditingAdminUI: Edit {name}"}) {
            assertTrue(config.contains(line), line + " in " + config);
        }
        // A key the user already set keeps its own list, so default lore such as this line is not
        // merged into UILayoutBefore.
        assertFalse(config.contains("Left click to choose"), config);
    }
}
