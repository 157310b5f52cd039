// API stand-in (README).
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	/** Set by the stand-in server. */
	public static PluginManager pluginManager;
	public static BukkitScheduler scheduler;
	/** Online players by lower-case name, in the order they joined. */
	public static final Map<String, Player> players = new LinkedHashMap<>();

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static BukkitScheduler getScheduler() {
		return scheduler;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return players.values();
	}

	public static Player getPlayerExact(String name) {
		return players.get(name.toLowerCase(Locale.ROOT));
	}

	/** Exact names only: the plugin asks after getPlayerExact found one. */
	public static Player getPlayer(String name) {
		// Bukkit's own getPlayer also matches a name by prefix.
		return getPlayerExact(name);
	}
}
