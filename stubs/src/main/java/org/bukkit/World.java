// Stand-in for Bukkit's World.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;

/**
 * Bukkit's World is an interface; this stub is a map from coordinates to materials.
 */
public class World extends HashMap<List<Integer>, Material> {
	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
}
