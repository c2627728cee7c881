// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.*;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
	private static PluginDescriptionFile loading;
	private final PluginDescriptionFile description = loading;
	private final Logger logger = new Logger(getName(), null) {
		public void log(LogRecord record) { System.out.println("[" + getName() + "] " + record.getMessage()); }
	};
	private Server server;
	private File file;
	private FileConfiguration config;

	public static JavaPlugin load(Server server, File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() });
		loading = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(loading.getMain()).newInstance();
		plugin.server = server;
		plugin.file = file;
		plugin.onLoad();
		return plugin;
	}

	public String getName() { return description.getName(); }
	public Logger getLogger() { return logger; }
	public File getFile() { return file; }
	public PluginDescriptionFile getDescription() { return description; }
	public Server getServer() { return server; }
	/**
	 * Null until reloadConfig is called, unlike Bukkit, whose getConfig loads the file on first
	 * use.
	 */
	public FileConfiguration getConfig() { return config; }

	public void reloadConfig() { config = new FileConfiguration(new File("plugins/" + getName(), "config.yml")); }
	/**
	 * Write failures propagate as UncheckedIOException, where Bukkit logs them.
	 */
	public void saveConfig() { config.save(); }

	public void onLoad() { }
	public void onEnable() { }
	public void onDisable() { }
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
