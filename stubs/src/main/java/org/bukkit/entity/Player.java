// API stand-in (README).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender {

	PlayerInventory getInventory();

	Location getLocation();

	void setCompassTarget(Location loc);
}
