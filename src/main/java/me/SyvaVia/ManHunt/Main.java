/*
 * Runs a manhunt tracker. The command /manhunt <player> gives the sender a named compass and
 * records whom it follows. Right-clicking that compass points it at the target's current location,
 * limited by a cooldown. Dropping it, dying, quitting or disabling the plugin removes it. Three
 * maps keyed by player name hold the shared state. Every handler spots the compass by rebuilding
 * the expected display name from the current config and the stored target, then testing whether
 * the item name contains it.
 */
package me.SyvaVia.ManHunt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{

	/**
	 * Entries are only added or replaced, never removed here, so a target stays recorded after its
	 * compass is gone until the next successful command.
	 */
	Map<String,Player> trackedPlayer = new HashMap<String,Player>();                    // Saves the players and their tracked players
	Map<String,Boolean> hasCompass = new HashMap<String,Boolean>();                     // Saves true/false, if the player has a compass or not
	/**
	 * Each value is an absolute deadline in epoch milliseconds, not a duration.
	 */
	Map<String,Long> cooldowns = new HashMap<String,Long>();                            // Saves the cooldown
	/**
	 * This field is set by createConfig and by the reload command, while the handlers below read
	 * getConfig() directly.
	 */
	public static FileConfiguration config; 															    // Config File

	public void onEnable() {

		//
		// ENABLE METHOD
		//

		Logger logger = Logger.getLogger("Minecraft");
		logger.info("------------------------------------------");
		logger.info("[ManHunt] Loading ManHunt...");
		logger.info("[ManHunt] ");

		//
		// UPDATE CHECK
		//
		
		getLogger().info("Checking for updates...");
		// The callback receives a version string, which is compared case-insensitively with the
		// version in plugin.yml.
		UpdateChecker updateChecker = new UpdateChecker(this, 91970);

		updateChecker.getLatestVersion(version -> {	
			if(getDescription().getVersion().equalsIgnoreCase(version)) {
				getLogger().info("Plugin is up to date!");
			} else {
				getLogger().info("A update is available! Please update at https://www.spigotmc.org/resources/91970/");
			} });

		//
		// CREATION OF CONFIG FILE
		//

		logger.info("[ManHunt] ");
		// The config is prepared before listeners are registered, so no handler can run before the
		// message templates exist.
		createConfig();
		logger.info("[ManHunt] ");
		logger.info("[ManHunt] Enabling events registration...");
		Bukkit.getPluginManager().registerEvents(this, this);
		logger.info("[ManHunt] Events active!");
		logger.info("[ManHunt] ");
		logger.info("[ManHunt] Plugin sucessfully loaded!");
		logger.info("------------------------------------------");
	}

	/**
	 * Strips tracker compasses from everyone online. Only players with a recorded target are
	 * scanned, because the expected name needs that target.
	 */
	public void onDisable() {
		
		// For each player online we clean up their inventories (to remove the compass)
		
		for(Player player : Bukkit.getOnlinePlayers()) {
 			for (ItemStack item : player.getInventory()) {
            if (item == null || !trackedPlayer.containsKey(player.getName())) {
                continue;
            }
			if(item.getItemMeta().getDisplayName().contains(Utils.chat(getConfig().getString("tracker_displayname")
					.replaceAll("%player%", player.getName())
					.replaceAll("%prefix%", getConfig().getString("prefix"))
					.replaceAll("%trackedplayer%", trackedPlayer.get(player.getName()).getName())))) {
            	{ 
					// A zero amount empties the stack, and hasCompass is reset so the player could
					// be handed a new tracker.
					item.setAmount(0);
					hasCompass.put(player.getName(), false);
				}
			}
		}
		}
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();

		//
		// UPDATE CHECK / ADMIN PERMISSION
		//
		
		if(p.hasPermission("manhunt.admin")) {

			// Only holders of manhunt.admin get the outdated notice, and only when the versions
			// differ.
			UpdateChecker updateChecker = new UpdateChecker(this, 91970);
			updateChecker.getLatestVersion(version -> {	
				if(!getDescription().getVersion().equalsIgnoreCase(version)) {
					p.sendMessage(ChatColor.GRAY + "****************************************************************");
					p.sendMessage(Utils.chat("&a&lManHunt &cis outdated!"));
					p.sendMessage(ChatColor.RED + "Newest version: " + version);
					p.sendMessage(ChatColor.GOLD + "Please Update Here: " + ChatColor.ITALIC + "https://www.spigotmc.org/resources/91970/");
					p.sendMessage(ChatColor.GRAY + "****************************************************************");
				} });
			}
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();

		if(!(p instanceof Player)) {
			return;
		}

		// containsKey comes first because get on a missing name returns null, and unboxing that
		// null in the condition would throw.
		if(hasCompass.containsKey(p.getName()) && hasCompass.get(p.getName())) {

			for (ItemStack item : p.getInventory()) {
				if (item == null) {
					continue;
				}
				// remove all compasses if the player has one 
				if(item.getItemMeta().getDisplayName().contains(Utils.chat(getConfig().getString("tracker_displayname")
						.replaceAll("%player%", p.getName())
						.replaceAll("%prefix%", getConfig().getString("prefix")) 
						.replaceAll("%trackedplayer%", trackedPlayer.get(p.getName()).getName())))) 
					{
					// Every matching stack is zeroed, not just the first one found.
					item.setAmount(0);
					hasCompass.put(p.getName(), false);
				}
			}
		}
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// The typed label is compared rather than the command name, so only the label manhunt
		// takes this branch; anything else returns false.
		if(label.equalsIgnoreCase("manhunt")) {
			// Console and other non-player senders are ignored, and returning true suppresses the
			// usage message.
			if(!(sender instanceof Player)) {
				return true;
			}

			Player p = (Player)sender;

		    //
			// CHECK PERMISSION
			//
			
			if(args.length == 0) {
				// Returning false makes Bukkit print the command's usage text from plugin.yml.
				return false;
			}

			// The manhunt.admin check runs first, so reload needs manhunt.admin, and tracking
			// needs both manhunt.admin and manhunt.use.
			if(!p.hasPermission("manhunt.admin")) {
				sender.sendMessage(Utils.chat(getConfig().getString("no_permission").replaceAll("%player%", p.getName()).replaceAll("%prefix%", getConfig().getString("prefix"))));
				return true;
			}

			// The match is case-sensitive and comes before the player lookup, so /manhunt reload
			// reloads even if a player named reload is online.
			if(args[0].equals("reload")) {
				reloadConfig();
				config = getConfig();
				sender.sendMessage(Utils.chat("&aConfig.yml was reloaded"));
				return true;
			}

			if(!sender.hasPermission("manhunt.use")) {
				sender.sendMessage(Utils.chat(getConfig().getString("no_permission").replaceAll("%player%", p.getName()).replaceAll("%prefix%", getConfig().getString("prefix"))));
				return true;
			}

			//
			// HANDLE COMMANDS
			//
						
                if(args.length == 1 && Bukkit.getPlayerExact(args[0]) != null) {

                	// Seeding false guarantees the get calls below never unbox null.
                	if (!hasCompass.containsKey(p.getName())) {
                		// add the player to the hashmap and assume they dont have a compass
                		hasCompass.put(p.getName(), false);
                	} 
                	if (hasCompass.containsKey(p.getName())) {
                		// hasCompass becomes true only after trackedPlayer is filled, so the
                		// lookup in the message below always finds a target.
                		if (hasCompass.get(p.getName()) == true) {
                			// if the player has a compass already throw a message and return true
                			p.sendMessage(Utils.chat(getConfig().getString("already_got_tracker").replaceAll("%player%", p.getName()).replaceAll("%trackedplayer%", trackedPlayer.get(p.getName()).getName()).replaceAll("%prefix%", getConfig().getString("prefix"))));
                			return true;
                		}  
                		if (hasCompass.get(p.getName()) == false) {
                			// if the player doesnt have a compass already, give them a compass
                			if(Compass.giveCompass(p, Bukkit.getPlayer(args[0]).getName()) == null) {
                				return true;
                			}
                			// The target is stored only once the compass is actually in the
                			// inventory.
                			trackedPlayer.put(p.getName(), Bukkit.getPlayer(args[0]));
                			p.sendMessage(Utils.chat(getConfig().getString("received_tracker").replaceAll("%player%", p.getName()).replaceAll("%trackedplayer%", trackedPlayer.get(p.getName()).getName()).replaceAll("%prefix%", getConfig().getString("prefix"))));
                			hasCompass.put(p.getName(), true);
                			return true;
                		}
                	}

			}
			// Other argument shapes, such as two words or an offline name, end silently here
			// without the usage text.
			return true;
		}

		return false;
	}
	
	private void createConfig() {

		//
		// CREATE CONFIG
		//

		try {
			// The data folder must exist before config.yml can be written into it.
			if (!getDataFolder().exists()) {
				getDataFolder().mkdirs();
			}
			File file = new File(getDataFolder(), "config.yml");
			if (!file.exists()) {

				getLogger().info("Config.yml not found, creating!");
				// saveDefaultConfig copies the bundled config.yml, and reloadConfig then reads the
				// copy from disk.
				saveDefaultConfig();
				reloadConfig();
				config = getConfig();
			} else {

				getLogger().info("Config.yml found, loading!");
				config = getConfig();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@EventHandler
	public void onRightClick(PlayerInteractEvent e) {
		
		Player p = e.getPlayer();
		
		Action a = e.getAction();
		
		// This early exit skips empty hands and players who never received a tracker, and it also
		// guarantees the trackedPlayer lookups below find an entry.
		if(e.getItem() == null || !trackedPlayer.containsKey(p.getName())) {
			return;
		}
		
		// On a right click with the tracker compass, point it at the tracked player (respecting the cooldown)
		
		if(a == Action.RIGHT_CLICK_AIR || a == Action.RIGHT_CLICK_BLOCK) {
                if(e.getItem().getType() == Material.COMPASS) {
                	if(!e.getItem().getItemMeta().getDisplayName().contains(Utils.chat(getConfig().getString("tracker_displayname").replaceAll("%player%", p.getName())
					.replaceAll("%prefix%", getConfig().getString("prefix")).replaceAll("%trackedplayer%", trackedPlayer.get(p.getName()).getName())))) {
                		return;
                	}
                	if(!p.hasPermission("manhunt.use")) {
                		p.sendMessage(Utils.chat(getConfig().getString("no_permission").replaceAll("%player%", p.getName()).replaceAll("%prefix%", getConfig().getString("prefix"))));
                		return;
                	}
                	// The click is refused while the stored deadline is still in the future.
                	if(cooldowns.containsKey(p.getName()) && cooldowns.get(p.getName()) > System.currentTimeMillis()) {
    					// Integer division floors the remainder, so 2500 ms left is shown as 2.
    					String cooldownleftstring = (cooldowns.get(p.getName()) - System.currentTimeMillis()) / 1000 +"";
    					p.sendMessage(Utils.chat(getConfig().getString("wait_for_cooldown")
    							.replaceAll("%player%", p.getName())
    							.replaceAll("%trackedplayer%", trackedPlayer.get(p.getName()).getName())
    							.replaceAll("%prefix%", getConfig().getString("prefix"))
    							.replaceAll("%cooldownleft%", cooldownleftstring)
    							));
    					return;
                	}
                	// For example, cooldown_time 5 stores now plus 5000 ms.
                	cooldowns.put(p.getName(), System.currentTimeMillis() + getConfig().getInt("cooldown_time") * 1000);// add the seconds in the config to the current time in milis while converting it to millis from seconds
                	// The compass gets the target's location at click time and does not follow
                	// later movement until the next allowed click.
                	p.setCompassTarget(trackedPlayer.get(p.getName()).getLocation());
                	p.sendMessage(Utils.chat(getConfig().getString("tracking_player").replaceAll("%player%", p.getName()).replaceAll("%trackedplayer%", trackedPlayer.get(p.getName()).getName()).replaceAll("%prefix%", getConfig().getString("prefix"))));
                }
		}
	}
	
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e) {
		
		Player p = e.getPlayer();
		
    	// Cheap checks come first, and the trackedPlayer entry must exist before the name lookup
    	// below.
    	if(e.getItemDrop().getItemStack().getType() != Material.COMPASS || !trackedPlayer.containsKey(p.getName())) {
    		return;
    	}
    	if(!e.getItemDrop().getItemStack().getItemMeta().getDisplayName().contains(Utils.chat(getConfig().getString("tracker_displayname")
    			.replaceAll("%player%", p.getName())
    			.replaceAll("%prefix%", getConfig().getString("prefix"))
    			.replaceAll("%trackedplayer%", trackedPlayer.get(p.getName()).getName())))) {
    	return;
    	}
		// Without manhunt.use the drop is left as it is, and hasCompass stays true.
		if(!p.hasPermission("manhunt.use")) {
			p.sendMessage(Utils.chat(getConfig().getString("no_permission").replaceAll("%player%", p.getName()).replaceAll("%prefix%", getConfig().getString("prefix"))));
			return;
		}
    	
		p.sendMessage(Utils.chat(getConfig().getString("tracker_removed").replaceAll("%player%", p.getName()).replaceAll("%prefix%", getConfig().getString("prefix"))));
    	// Removing the dropped entity deletes the compass instead of leaving it on the ground, and
    	// the reset lets the player run the command again.
    	e.getItemDrop().remove();
    	hasCompass.put(p.getName(), false);
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
	 		
	 			// This is the same scan as in onDisable, limited to the player who is leaving.
	 			for (ItemStack item : p.getInventory()) {
	            if (item == null || !trackedPlayer.containsKey(p.getName())) {
	                continue;
	            }
				// remove all compasses if the player has one 
				if(item.getItemMeta().getDisplayName().contains(Utils.chat(getConfig().getString("tracker_displayname")
						.replaceAll("%player%", p.getName())
						.replaceAll("%prefix%", getConfig().getString("prefix")) 
						.replaceAll("%trackedplayer%", trackedPlayer.get(p.getName()).getName())))) 
						{
						item.setAmount(0);
						hasCompass.put(p.getName(), false);
					}
	            }
	}
}
