// API stand-in (README).
package org.bukkit.persistence;

import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {

	<T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value);
}
