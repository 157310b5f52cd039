// API stand-in (README).
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {

	/**
	 * Empty body; Bukkit's DOUBLE implements the type conversion methods.
	 */
	PersistentDataType<Double, Double> DOUBLE = new PersistentDataType<Double, Double>() {
	};
}
