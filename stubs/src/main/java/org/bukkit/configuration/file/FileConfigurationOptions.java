// Stand-in for Bukkit's FileConfigurationOptions.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	boolean copyDefaults;
	String header;

	public void copyDefaults(boolean value) { copyDefaults = value; }
	public void header(String value) { header = value; }
	/**
	 * Ignored here, and save always writes the header.
	 */
	public void copyHeader(boolean value) { }
}
