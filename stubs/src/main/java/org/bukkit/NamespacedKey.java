// API stand-in (README).
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {

	private final String namespace;
	private final String key;

	public NamespacedKey(Plugin plugin, String key) {
		this.namespace = plugin.getDescription().getName().toLowerCase(Locale.ROOT);
		// The key is kept as given; Bukkit lower-cases and checks it.
		this.key = key;
	}

	@Override
	public String toString() {
		return namespace + ":" + key;
	}
}
