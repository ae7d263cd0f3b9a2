/*
 * Turns a count of seconds into short text such as "1h 2m 5s", leaving out zero units.
 */
package com.renrotra.kit;

import org.bukkit.configuration.file.FileConfiguration;

public class TimerFormat {
	Main plugin = Main.getPlugin(Main.class);
	FileConfiguration config = plugin.getConfig();

	public String timeFormat(int seconds) {
		int minutes = 0;
		int hours = 0;
		int days = 0;
		String format = "";
		// Repeated subtraction carries each unit into the next: 3725 seconds gives 62 minutes and
		// 5 seconds, then 1 hour and 2 minutes. Zero or negative input returns an empty string.
		while (seconds >= 60) {
			seconds = seconds - 60;
			minutes++;
		}
		while (minutes >= 60) {
			minutes = minutes - 60;
			hours++;
		}
		while (hours >= 24) {
			hours = hours - 24;
			days++;
		}
		
		if(days > 0) {
			format += " " + days + "d";
		}
		
		if(hours > 0) {
			format += " " + hours + "h";
		}

		if (minutes > 0) {
			format += " " + minutes + "m";
		}

		if (seconds > 0) {
			format += " " + seconds + "s";
		}

		return format.trim();
	}

}
