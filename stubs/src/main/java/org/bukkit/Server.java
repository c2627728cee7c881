// Stand-in for a Bukkit server: loads the plug-ins named as arguments and runs the console's lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements ConsoleCommandSender {
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final World world = new World();

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (String arg : args)
			server.plugins.add(JavaPlugin.load(server, new File(arg)));
		server.plugins.forEach(JavaPlugin::onEnable);
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;)
			server.run(server, line.trim().split(" +"));
		server.plugins.forEach(JavaPlugin::onDisable);
	}

	private void run(CommandSender sender, String[] words) throws Exception {
		String[] rest = Arrays.copyOfRange(words, 1, words.length);
		switch (words[0]) {
		case "setblock":
			block(words).setType(Material.valueOf(words[4]));
			return;
		case "deny":
			player(words[1]).denied.add(words[2]);
			return;
		case "as":
			run(player(words[1]), Arrays.copyOfRange(rest, 1, rest.length));
			return;
		case "break":
			BlockBreakEvent event = new BlockBreakEvent(block(words), (Player) sender);
			event.cancelled = !sender.hasPermission("build");
			// Every @EventHandler method of each listener gets this event whatever its parameter
			// type, unlike Bukkit, which calls only handlers for the event's type.
			for (Listener listener : listeners)
				for (Method method : listener.getClass().getMethods())
					if (method.isAnnotationPresent(EventHandler.class))
						method.invoke(listener, event);
			if (!event.cancelled)
				event.getBlock().breakNaturally();
			return;
		}
		plugins.forEach(plugin -> plugin.getDescription().getCommands().forEach((name, command) -> {
			if (name.equalsIgnoreCase(words[0]) || command.get("aliases").contains(words[0]))
				plugin.onCommand(sender, new Command(name, command.get("aliases")), words[0], rest);
		}));
	}

	private Block block(String[] words) {
		return world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
	}

	private Player player(String name) { return players.computeIfAbsent(name, key -> new Player(key, world)); }
	/**
	 * Returns the server itself rather than a separate plugin manager, as Bukkit does.
	 */
	public Server getPluginManager() { return this; }
	public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
	public File getUpdateFolderFile() { return new File("plugins/update"); }
	public void sendMessage(String message) { System.out.println(message); }
	public boolean hasPermission(String permission) { return true; }
}
