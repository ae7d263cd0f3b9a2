/*
 * Starts a 1.12.2 server and checks the plugin disables itself at load with a message. Afterwards
 * its command is unknown and the data folder is never made.
 */
package com.renrotra.kit;

import static com.renrotra.kit.KitServer.run;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;

class UnsupportedVersionTest {

    @Test
    void anOlderServerIsRefusedAndNothingIsSetUp() throws Exception {
        KitServer.start("old", "1.12.2", false);
        assertTrue(KitServer.OUT.toString("UTF-8").contains("[UIKits] Plugin has been disabled. Minecraft server is outdated."));
        PluginManager plugins = KitServer.console.getServer().getPluginManager();
        assertFalse(plugins.isPluginEnabled(plugins.getPlugin("UIKits")));
        assertTrue(run("join Old *", "cmd Old kits").contains("[Old] Unknown command."));
        assertFalse(KitServer.data.exists());
    }
}
