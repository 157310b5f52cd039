// API stand-in (README).
package org.bukkit.event;

public interface Listener {
}
