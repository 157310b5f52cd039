// API stand-in (README).
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {

	private static final Map<Class<?>, JavaPlugin> running = new HashMap<>();
	private final PluginDescriptionFile description = new PluginDescriptionFile(resource("plugin.yml"));
	private final Logger logger = new Logger(description.getName(), null) {
		@Override
		public void log(LogRecord record) {
			record.setMessage("[" + getName() + "] " + record.getMessage());
			super.log(record);
		}
	};
	private FileConfiguration config;

	public JavaPlugin() {
		logger.setParent(Logger.getLogger(""));
		running.put(getClass(), this);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		return clazz.cast(running.get(clazz));
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return logger;
	}

	public File getDataFolder() {
		return new File("plugins", description.getName());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Bukkit reads a missing file as empty and adds the bundled config as defaults; this stub
	 * reads only the file on disk and throws when it is missing.
	 */
	public void reloadConfig() {
		try (InputStream in = new FileInputStream(new File(getDataFolder(), "config.yml"))) {
			config = new FileConfiguration(new Yaml().load(in)) {
			};
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		if (!file.exists()) {
			try (InputStream in = resource("config.yml")) {
				getDataFolder().mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	private InputStream resource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}
}
