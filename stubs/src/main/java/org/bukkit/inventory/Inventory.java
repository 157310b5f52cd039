// API stand-in (README).
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory extends Iterable<ItemStack> {

	HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
