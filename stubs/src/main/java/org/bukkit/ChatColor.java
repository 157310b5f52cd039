// API stand-in (README).
package org.bukkit;

public enum ChatColor {
	/**
	 * No colour constants here, unlike Bukkit's ChatColor.
	 */
	;

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}
}
