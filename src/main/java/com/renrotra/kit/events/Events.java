/*
 * Static maps keyed by Player, shared by the click and close listeners, that record which preview
 * or kit editor each player has open.
 */
package com.renrotra.kit.events;

import com.renrotra.kit.Main;

import java.util.HashMap;

import org.bukkit.entity.Player;

public class Events {

	Main plugin = Main.getPlugin(Main.class);
	

	public static HashMap<Player, Boolean> kitsPreview = new HashMap<Player, Boolean>();
	public static HashMap<Player, String> editKit = new HashMap<Player, String>();
	public static HashMap<Player, String> editItems = new HashMap<Player, String>();

	
}
