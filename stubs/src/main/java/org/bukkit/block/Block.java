// Stand-in for Bukkit's Block.
package org.bukkit.block;

import java.util.*;
import org.bukkit.*;

public class Block {
	private final World world;
	private final List<Integer> position;

	public Block(World world, Integer... position) {
		this.world = world;
		this.position = Arrays.asList(position);
	}

	public Material getType() { return world.getOrDefault(position, Material.AIR); }
	public void setType(Material type) { world.put(position, type); }
	/**
	 * Only clears the position, with no item drops, unlike Bukkit's breakNaturally.
	 */
	public void breakNaturally() { world.remove(position); }
	public int getX() { return position.get(0); }
	public int getY() { return position.get(1); }
	public int getZ() { return position.get(2); }
}
