/*
 * Registers this plugin's command under both kit and kits by reading the server's private
 * commandMap field through reflection. If that field cannot be read, the stack trace is printed
 * and neither name is registered.
 */
package com.renrotra.kit.commands;

import java.lang.reflect.Field;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandMap;

public class Manager {

	public Manager() {
		try {
		    final Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
		    bukkitCommandMap.setAccessible(true);
		    CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());
		    commandMap.register("", new MainCmd("kit"));
		    commandMap.register("", new MainCmd("kits"));
		} catch(NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
		    e.printStackTrace();
		}
	}
}
