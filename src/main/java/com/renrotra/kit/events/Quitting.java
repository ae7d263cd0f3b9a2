/*
 * Clears every per-player entry that the kit listeners and lore editors keep, so that no pending
 * edit, preview or chat prompt remains after the player leaves.
 */
package com.renrotra.kit.events;

import com.renrotra.kit.Kits;
import com.renrotra.kit.ui.EditAfterLore;
import com.renrotra.kit.ui.EditBeforeLore;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class Quitting implements Listener {
    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        if (Kits.invUpdate.containsKey(e.getPlayer())) {
            Kits.invUpdate.remove(e.getPlayer());
        }
        if (Events.editKit.containsKey(e.getPlayer())) {
            Events.editKit.remove(e.getPlayer());
        }
        if (Events.kitsPreview.containsKey(e.getPlayer())) {
            Events.kitsPreview.remove(e.getPlayer());
        }
        if (OnChat.settingCooldown.containsKey(e.getPlayer())){
            OnChat.settingCooldown.remove(e.getPlayer());
        }
        if(OnChat.settingCustomName.containsKey(e.getPlayer())){
            OnChat.settingCustomName.remove(e.getPlayer());
        }
        if(OnChat.settingPermission.containsKey(e.getPlayer())){
            OnChat.settingPermission.remove(e.getPlayer());
        }

        if(OnChat.settingWeight.containsKey(e.getPlayer())){
            OnChat.settingWeight.remove(e.getPlayer());
        }
        if(OnChat.settingCost.containsKey(e.getPlayer())){
            OnChat.settingCost.remove(e.getPlayer());
        }
        // These four calls skip the containsKey check; Map.remove on an absent key just returns
        // null, so the effect is the same as above.
        EditBeforeLore.beforeLore.remove(e.getPlayer());
        EditBeforeLore.addLine.remove(e.getPlayer());
        EditAfterLore.afterLore.remove(e.getPlayer());
        EditAfterLore.addLine.remove(e.getPlayer());
    }
}
