// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends LinkedHashMap<String, Object> {
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private final File file;

	public FileConfiguration(File file) {
		this.file = file;
		try {
			putAll(new Yaml().load(new String(Files.readAllBytes(file.toPath()))));
		} catch (IOException e) {
		}
	}

	public void addDefault(String path, Object value) { defaults.put(path, value); }
	public FileConfigurationOptions options() { return options; }
	/**
	 * Ignores values added by addDefault, unlike Bukkit, whose get falls back to defaults.
	 */
	public int getInt(String path, int def) { return get(path) instanceof Number ? ((Number) get(path)).intValue() : def; }

	public void save() {
		if (options.copyDefaults)
			defaults.forEach(this::putIfAbsent);
		file.getParentFile().mkdirs();
		try {
			Files.write(file.toPath(), ("# " + options.header.replace("\n", "\n# ") + "\n" + new Yaml().dumpAsMap(this)).getBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
