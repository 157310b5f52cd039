/*
 * Builds the tracker compass that the main plugin hands out. It takes a plain compass, tags it
 * under a plugin-scoped persistent-data key, and fills its name and lore from config templates. It
 * then tries to place the item in the player's inventory.
 */
package me.SyvaVia.ManHunt;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class Compass {
	
	/**
	 * Builds a tracker compass for the named target, adds it to p's inventory and returns the same
	 * stack, or null when the inventory is full. The display name and lore come from config, with
	 * %player%, %trackedplayer% and %prefix% filled in.
	 */
	public static ItemStack giveCompass(Player p, String name) {
		ItemStack compass = new ItemStack(Material.COMPASS);
		
		// The key is namespaced to this plugin, so its entry cannot clash with data stored by
		// other plugins under the same name.
		NamespacedKey key = new NamespacedKey(Main.getPlugin(Main.class), "manhunt-tracker");
		
		ItemMeta meta = compass.getItemMeta();
		
		// The stack is tagged with a DOUBLE under the key, in persistent data stored on the item
		// itself.
		meta.getPersistentDataContainer().set(key, PersistentDataType.DOUBLE, Math.PI);
		meta.setDisplayName(Utils.chat(Main.getPlugin(Main.class).getConfig().getString("tracker_displayname")
				.replaceAll("%player%", p.getName())
				.replaceAll("%trackedplayer%", name)
				.replaceAll("%prefix%", Main.getPlugin(Main.class).getConfig().getString("prefix"))));
		
		// The lore ends up six lines long: blank, title, blank, lore_1, lore_2, blank.
		List<String> lore = new ArrayList<String>();
		
		lore.add(Utils.chat(""));
		lore.add(Utils.chat(Utils.chat(Main.getPlugin(Main.class).getConfig().getString("tracker_lore_title")
				.replaceAll("%player%", p.getName()).replaceAll("%trackedplayer%", name))
				.replaceAll("%prefix%", Main.getPlugin(Main.class).getConfig().getString("prefix"))));
		lore.add(Utils.chat(""));
		lore.add(Utils.chat(Utils.chat(Main.getPlugin(Main.class).getConfig().getString("tracker_lore_1")
				.replaceAll("%player%", p.getName()).replaceAll("%trackedplayer%", name))
				.replaceAll("%prefix%", Main.getPlugin(Main.class).getConfig().getString("prefix"))));
		lore.add(Utils.chat(Utils.chat(Main.getPlugin(Main.class).getConfig().getString("tracker_lore_2")
				.replaceAll("%player%", p.getName()).replaceAll("%trackedplayer%", name))
				.replaceAll("%prefix%", Main.getPlugin(Main.class).getConfig().getString("prefix"))));
		lore.add(Utils.chat(""));
		
		meta.setLore(lore);
		
		// These flags keep enchantment and attribute lines out of the tooltip, so only the custom
		// lore shows.
		meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		
		// getItemMeta hands back a copy, so none of the edits above reach the stack until the meta
		// is set back here.
		compass.setItemMeta(meta);
		
		// addItem returns the leftovers keyed by slot, so an empty map means the single compass
		// fit; a full inventory yields null and nothing is added.
		return p.getInventory().addItem(compass).isEmpty() ? compass : null;
	}
}
