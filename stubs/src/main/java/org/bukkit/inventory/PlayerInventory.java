// API stand-in (README).
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
}
