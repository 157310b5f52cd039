// API stand-in (README).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream stream) {
		// Nothing is checked; Bukkit's constructor throws InvalidDescriptionException without
		// name, version or main.
		yaml = new Yaml().load(stream);
	}

	public String getName() {
		return yaml.get("name").toString();
	}

	public String getVersion() {
		return yaml.get("version").toString();
	}

	/** For the stand-in server. */
	public String getMain() {
		return yaml.get("main").toString();
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yaml.get("commands");
	}
}
