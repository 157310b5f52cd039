/*
 * Fetches the newest published version of a resource on an asynchronous task and passes the first
 * line of the reply to a callback.
 */
package me.SyvaVia.ManHunt;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {

	private final JavaPlugin plugin;
	private final int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	/**
	 * Hands the newest published version to consumer, off the main thread. The property
	 * manhunt.update-url replaces the address.
	 */
	public void getLatestVersion(Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
			// The resource id is appended as is, so an address set through the property must end
			// where the id belongs.
			String url = System.getProperty("manhunt.update-url", "https://api.spigotmc.org/legacy/update.php?resource=") + resourceId;
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"))) {
				// The consumer runs on the task's thread, and an empty reply gives it null.
				consumer.accept(reader.readLine());
			} catch (IOException e) {
				// The consumer is then never called.
				plugin.getLogger().info("Cannot look for updates: " + e);
			}
		});
	}
}
