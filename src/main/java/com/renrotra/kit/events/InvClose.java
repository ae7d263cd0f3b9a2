/*
 * When an inventory closes, saves a kit's items once the last viewer leaves the item editor.
 * Otherwise it tells the other viewers, sends the leaver back to EditingUI, or just drops the
 * player's entry for the kit menu, preview or editor. The branches are exclusive and checked in
 * the order editItems, invUpdate, kitsPreview, editKit.
 */
package com.renrotra.kit.events;

import com.renrotra.kit.Kits;
import com.renrotra.kit.ui.EditingUI;

import org.bukkit.ChatColor;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InvClose implements Listener {
	
	public String color(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
	
	@EventHandler
	public void inventoryClose(InventoryCloseEvent e) {
		if(Events.editItems.containsKey(e.getPlayer())) {
			String name = Events.editItems.get(e.getPlayer());
			Kits kits = new Kits(name);
			// Only the last viewer saves: with two admins editing, the first to close goes back to
			// EditingUI, and the second close writes the kit and drops its cached kitInventory
			// entry.
			if(e.getViewers().size() == 1) {
				kits.save();
				if(Kits.kitInventory.containsKey(kits.getName())) {
					Kits.kitInventory.remove(kits.getName());
				}
				e.getPlayer().sendMessage(color("&6Saved"));
				Events.editItems.remove(e.getPlayer());
			} else {
				for(HumanEntity h : e.getViewers()) {
					if(h != e.getPlayer()) {
						h.sendMessage(color("&b" + e.getPlayer().getName() + " &ahas left edit"));
					}
				}
				Events.editItems.remove(e.getPlayer());
				new EditingUI((Player)e.getPlayer(), kits.getName());
			}
		} else if(Kits.invUpdate.containsKey(e.getPlayer())) {
			Kits.invUpdate.remove(e.getPlayer());
		} else if(Events.kitsPreview.containsKey(e.getPlayer())) {
			Events.kitsPreview.remove(e.getPlayer());
		} else if(Events.editKit.containsKey(e.getPlayer())) {
			if(!Events.editItems.containsKey(e.getPlayer())) {
				Events.editKit.remove(e.getPlayer());
			}
		}
	}
}
