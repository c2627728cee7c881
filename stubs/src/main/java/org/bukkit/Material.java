// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
	AIR, LOG, LOG_2, LEAVES, LEAVES_2
}
