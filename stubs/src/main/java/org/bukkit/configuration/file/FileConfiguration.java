// API stand-in (README).
package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.Map;

public abstract class FileConfiguration {

	private final Map<String, Object> values;

	/** Top-level keys only. */
	protected FileConfiguration(Map<String, Object> values) {
		this.values = values == null ? new HashMap<>() : values;
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
