// Stand-in for Bukkit's Player: has every permission that it was not denied.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	public final Set<String> denied = new HashSet<>();
	private final String name;
	private final World world;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
	}

	public World getWorld() { return world; }
	/**
	 * Prints with a name tag to standard output rather than messaging a client.
	 */
	public void sendMessage(String message) { System.out.println("[" + name + "] " + message); }
	public boolean hasPermission(String permission) { return !denied.contains(permission); }
}
