// API stand-in (README).
package org.bukkit.inventory;

import java.util.*;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemStack {

	private final Material type;
	private int amount = 1;
	private Meta meta = new Meta();

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		return new Meta(meta);
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = new Meta((Meta) itemMeta);
		return true;
	}

	@Override
	public String toString() {
		return type + " " + meta;
	}

	/** Name, lore, flags and tags of a stack: handed out and taken back as copies. */
	private static final class Meta implements ItemMeta, PersistentDataContainer {

		private String name = "";
		private List<String> lore;
		private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
		private final Map<String, Object> tags = new TreeMap<>();

		Meta() {
		}

		Meta(Meta from) {
			name = from.name;
			lore = from.lore;
			flags.addAll(from.flags);
			tags.putAll(from.tags);
		}

		public String getDisplayName() {
			return name;
		}

		public void setDisplayName(String name) {
			this.name = name;
		}

		public void setLore(List<String> lore) {
			this.lore = lore;
		}

		public void addItemFlags(ItemFlag... itemFlags) {
			Collections.addAll(flags, itemFlags);
		}

		public PersistentDataContainer getPersistentDataContainer() {
			return this;
		}

		public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
			// The type is ignored and the value is stored as is; Bukkit converts it through the
			// type.
			tags.put(key.toString(), value);
		}

		@Override
		public String toString() {
			return "\"" + name + "\" " + lore + " " + flags + " " + tags;
		}
	}
}
