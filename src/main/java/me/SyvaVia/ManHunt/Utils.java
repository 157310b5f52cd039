/*
 * Turns & colour codes in config text into Minecraft colour codes.
 */
package me.SyvaVia.ManHunt;

import org.bukkit.ChatColor;

public class Utils {

	public static String chat(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
}
