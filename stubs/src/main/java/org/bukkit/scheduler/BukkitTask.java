// API stand-in (README).
package org.bukkit.scheduler;

public interface BukkitTask {
}
