/*
 * A Bukkit plugin that fells a whole tree when a player breaks one log. The block-break listener
 * starts a recursive walk that breaks connected logs and leaves, up to a block limit. That limit
 * is read from the plugin config on load, on enable and on a console reload, and it is kept in a
 * field that the walk and the listener share. A command handler answers help, version, reload and
 * update requests, and each update check fills shared fields that the command replies then read.
 */
package ml.cristichi.main;

import java.util.Iterator;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.FileConfigurationOptions;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CPTreeCap extends JavaPlugin implements Listener {
	/**
	 * Passed as the second argument to every Updater built here.
	 */
	private static final int CURSE_ID = 294976;
	/**
	 * Refilled by each call to comprobarActualizacion; the update commands read descargaDisponible
	 * and version right after calling it.
	 */
	Updater updater;
	boolean descargaDisponible;
	String nombre, version, url;
	Updater.ReleaseType tipo;
	private final String encabezado = ChatColor.DARK_GREEN + "[" + this.getName() + "] " + ChatColor.GREEN;
	/**
	 * Starts at 1000 and is replaced by the config value once cargarConfig runs; it is also the
	 * default written for a missing key, so a first run stores 1000.
	 */
	private int maxBloques = 1000;
	
	private static final String cabecera = "Maximun number of blocks that can be destroyed at once\n"
			+ "(a higher number can increase lag)\n"
			+ "(good servers may increase the default value)";
	private static final String configMaxBloques = "max_destroy_at_once";

	private void comprobarActualizacion() {
		getLogger().info("Checking updates");
		// NO_DOWNLOAD only queries the latest release, whose data is copied into the fields below.
		updater = new Updater(this, CURSE_ID, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
		descargaDisponible = updater.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE;
		nombre = updater.getLatestName();
		version = updater.getLatestVersion();
		tipo = updater.getLatestType();
		url = updater.getLatestFileLink();

		if (descargaDisponible) {
			getLogger().info("Update available (from v" + this.getDescription().getVersion() + " to v" + version
					+ "), use /treecapitator update");
		}
	}

	/**
	 * Carga la configuracion y verifica si tiene valores correctos.
	 * Los que no tienen se sustituyen por el valor por defecto (ver variables globales).
	 */
	private void cargarConfig() {
		// Re-reading the file first makes edits since the last load reach the getInt below.
		reloadConfig();
		FileConfiguration config = getConfig();
		FileConfigurationOptions opts = config.options();

		// The current value is the default, so on the call from onEnable the default is whatever
		// onLoad already read, not 1000.
		config.addDefault(configMaxBloques, maxBloques);
		
		// With copyDefaults on, saveConfig writes the key into a file that lacks it.
		opts.copyDefaults(true);
		opts.header(cabecera);
		opts.copyHeader(true);

		saveConfig();

		// Falls back to the current value if the key cannot be read as an int.
		maxBloques = config.getInt(configMaxBloques, maxBloques);
	}

	@Override
	public void onEnable() {
		comprobarActualizacion();
		cargarConfig();

		this.getServer().getPluginManager().registerEvents(this, this);
		getLogger().info("Enabled");
	}

	@Override
	public void onDisable() {
		getLogger().info("Disabled");
	}

	@Override
	public void onLoad() {
		super.onLoad();
		cargarConfig();
	}
	
	/**
	 * Algoritmo recursivo para cortar el arbol. Rompe troncos y hojas conectados
	 * hasta llegar al maximo de bloques configurado.
	 */
	private int romperArbol(int bloquesRotos, Player jugador, int x, int y, int z) {
		World mundo = jugador.getWorld();
		Block bloque = mundo.getBlockAt(x, y, z);
		Material tipo = bloque.getType();
		// Any other block, including the air left by an earlier break, returns the count
		// unchanged, which is what keeps the walk from revisiting blocks.
		if (tipo.equals(Material.LOG) || tipo.equals(Material.LOG_2) || tipo.equals(Material.LEAVES)
				|| tipo.equals(Material.LEAVES_2)) {
			// Once the count reaches maxBloques every further call returns at once, so with 1000
			// at most 1000 blocks fall per tree.
			if (bloquesRotos < maxBloques) {
				bloque.breakNaturally();
				bloquesRotos++;
				
				/*
				 * Las hojas se rompen pero no siguen la recursion, asi se evita que se rompan
				 * los bloques de otro arbol con el que estemos muy cerca.
				 */
				if (tipo.equals(Material.LOG) || tipo.equals(Material.LOG_2)) {
					// On a stack overflow, the frame that made the failing call drops its
					// remaining neighbours and returns its count, and the frames above carry on
					// with theirs.
					try {
						// Ten neighbours are tried in order: above, the four sides, below, then
						// the four horizontal diagonals; the count is threaded through each call
						// so the limit spans the whole walk.
						bloquesRotos = romperArbol(bloquesRotos, jugador, x+0, y+1, z+0);
						
						bloquesRotos = romperArbol(bloquesRotos, jugador, x+0, y+0, z+1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, x+1, y+0, z+0);
						bloquesRotos = romperArbol(bloquesRotos, jugador, x-1, y+0, z+0);
						bloquesRotos = romperArbol(bloquesRotos, jugador, x+0, y+0, z-1);
						
						bloquesRotos = romperArbol(bloquesRotos, jugador, x+0, y-1, z+0);
						
						bloquesRotos = romperArbol(bloquesRotos, jugador, x+1, y+0, z+1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, x+1, y+0, z-1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, x-1, y+0, z+1);
						bloquesRotos = romperArbol(bloquesRotos, jugador, x-1, y+0, z-1);
					} catch (StackOverflowError e) {
						/*
						 * Si la pila se desborda, se deja de romper y se devuelve lo que
						 * se lleve roto hasta ahora.
						 */
					}
				}
			}
		}
		return bloquesRotos;
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Player jug = e.getPlayer();
		// Without the user permission the player gets this message on each block broken and no
		// tree is felled, though the block itself still breaks.
		if (!jug.hasPermission("cristreecapitator.user")) {
			jug.sendMessage(encabezado + "You can't use our commands.");
		} else {
			Block bloque = e.getBlock();
			// The event fires before the block is removed, so the starting log is still a log when
			// romperArbol visits it and counts as the first broken block; cancelled events start
			// no walk.
			if (!e.isCancelled() && (bloque.getType().equals(Material.LOG) || bloque.getType().equals(Material.LOG_2))) {
				int x = bloque.getX();
				int y = bloque.getY();
				int z = bloque.getZ();
				
				int bloques = romperArbol(0, jug, x, y, z);
				
				// Integer division: with maxBloques 1000 the threshold is 2000/3 = 666, so the
				// message appears from 667 blocks up.
				if (bloques > (maxBloques*2/3)) {
					jug.sendMessage(encabezado + "You destroyed " + bloques + " blocks.");
				}
			}
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!sender.hasPermission("cristreecapitator.user")) {
			sender.sendMessage(encabezado + "You can't use our commands.");
			return true;
		}
		boolean correcto = false;
		List<String> aliases = cmd.getAliases();
		if (args.length == 0) {
			args = new String[] { "help" };
		}
		Iterator<String> it = aliases.iterator();
		while (!correcto && it.hasNext()) {
			// Arguments are handled in order, each giving its own reply, and unknown words are
			// ignored; a matching label sets correcto and ends the loop.
			if (label.equalsIgnoreCase(cmd.getName()) || label.equalsIgnoreCase(it.next())) {
				for (int i = 0; i < args.length; i++) {
					switch (args[i].toLowerCase()) {
						case "works?":
							sender.sendMessage(encabezado + "If it doesn't, contact server owner or " + ChatColor.BOLD + "developer@mail.example");
							sender.sendMessage(encabezado + ChatColor.BLUE + "Have a good day :)");
							break;
						case "update?":
							comprobarActualizacion();
							if (descargaDisponible) {
								sender.sendMessage(encabezado + "An update is available! Ask the server owner to update, it is always a good choice.");
							} else {
								sender.sendMessage(encabezado + "Your version is the lastest! " + 
										this.getDescription().getVersion() + " - " + version);
							}
							break;
						case "update":
							if (sender instanceof ConsoleCommandSender || sender.hasPermission("cristreecapitator.update")) {
								comprobarActualizacion();
								if (descargaDisponible) {
									sender.sendMessage(encabezado + "Updating...");
									// The download is tried only after a fresh check finds an
									// update, and only a SUCCESS result is reported as done.
									updater = new Updater(this, CURSE_ID,this.getFile(), Updater.UpdateType.DEFAULT, true);
									if (updater.getResult() == Updater.UpdateResult.SUCCESS) {
										sender.sendMessage(encabezado + "Done! Now, reload or restart the server to apply changes.");
									} else {
										sender.sendMessage(encabezado + "Update failed.");
									}
								} else {
									sender.sendMessage(encabezado + "Your version is the lastest!");
								}
							} else {
								sender.sendMessage(encabezado + "You can't use this command.");
							}
							break;
						case "reload":
							if (sender instanceof ConsoleCommandSender) {
								cargarConfig();
								sender.sendMessage(encabezado + "Configuration reloaded.");
								sender.sendMessage(encabezado + configMaxBloques + "= " + maxBloques);
							} else {
								sender.sendMessage(encabezado + "Only the server console can use this command.");
							}
							break;
						case "help":
							sender.sendMessage(encabezado + "Arguments:");
							sender.sendMessage(" -version: Shows this plugin's version");
							sender.sendMessage(" -update: Updates if an update is available (always recommended).");
							sender.sendMessage(" -update?: Shows if an update is available.");
							sender.sendMessage(" -reload: Reload config.");
							break;
						case "version":
							sender.sendMessage(encabezado + "Version " + this.getDescription().getVersion());
							break;
					}
				}
				correcto = true;
			}
		}
		// Returning false lets Bukkit show the command's usage message.
		return correcto;
	}
}
