// Stand-in for Bukkit's PluginDescriptionFile.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(InputStream in) { yaml = new Yaml().load(in); }
	public String getName() { return (String) yaml.get("name"); }
	public String getVersion() { return yaml.get("version").toString(); }
	public String getMain() { return (String) yaml.get("main"); }

	/**
	 * Commands are typed as string lists, while Bukkit's getCommands gives Map<String, Map<String,
	 * Object>>.
	 */
	public Map<String, Map<String, List<String>>> getCommands() { return (Map) yaml.get("commands"); }
}
