// API stand-in (README).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item {

	ItemStack getItemStack();

	void remove();
}
