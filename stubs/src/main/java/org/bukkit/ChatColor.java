// Stand-in for Bukkit's ChatColor.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN, GREEN, BLUE, BOLD;

	public String toString() { return "\u00a7" + "2a9l".charAt(ordinal()); }
}
