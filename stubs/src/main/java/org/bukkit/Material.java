// API stand-in (README).
package org.bukkit;

public enum Material {
	/**
	 * Only two of Bukkit's many materials.
	 */
	COMPASS, DIRT
}
