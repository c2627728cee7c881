/*
 * Looks up a project's newest file on a remote listing and, if its version differs from the
 * plugin's, downloads it into the server's update folder. The constructor does all the work once
 * and sets the fields the getters read. Any failure is logged as a warning and leaves the fields
 * only as far as they were set.
 */
package ml.cristichi.main;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

import com.google.gson.Gson;

public class Updater {
	public enum UpdateType { DEFAULT, NO_DOWNLOAD }
	public enum UpdateResult { NO_UPDATE, UPDATE_AVAILABLE, SUCCESS }
	public enum ReleaseType { ALPHA, BETA, RELEASE }

	private UpdateResult result = UpdateResult.NO_UPDATE;
	private String latestName, latestVersion, latestFileLink;
	private ReleaseType latestType;

	public Updater(JavaPlugin plugin, int projectId, File file, UpdateType type, boolean announce) {
		String host = System.getProperty("updater.host", "https://servermods.forgesvc.net");
		try {
			Map<?, ?>[] list = new Gson().fromJson(new InputStreamReader(new URL(host + "/servermods/files?projectIds=" + projectId).openStream()),
					Map[].class);
			// The last entry is taken as the newest, and an empty list throws into the catch
			// below.
			Map<?, ?> latest = list[list.length - 1];
			latestName = (String) latest.get("name");
			// The version is the text after the last 'v', so CPTreeCap-v1.1 gives 1.1, and a name
			// with no 'v' gives the whole name.
			latestVersion = latestName.substring(latestName.lastIndexOf('v') + 1);
			latestFileLink = (String) latest.get("downloadUrl");
			latestType = ReleaseType.valueOf(((String) latest.get("releaseType")).toUpperCase());
			// Any string difference counts, so an older listed version also reads as an update.
			if (!latestVersion.equals(plugin.getDescription().getVersion())) {
				result = UpdateResult.UPDATE_AVAILABLE;
				if (type == UpdateType.DEFAULT) {
					File folder = plugin.getServer().getUpdateFolderFile();
					folder.mkdirs();
					Files.copy(new URL(latestFileLink).openStream(), new File(folder, file.getName()).toPath(),
							StandardCopyOption.REPLACE_EXISTING);
					result = UpdateResult.SUCCESS;
				}
			}
		} catch (Exception e) {
			plugin.getLogger().warning(e.toString());
		}
	}

	public UpdateResult getResult() { return result; }
	public String getLatestName() { return latestName; }
	public String getLatestVersion() { return latestVersion; }
	public ReleaseType getLatestType() { return latestType; }
	public String getLatestFileLink() { return latestFileLink; }
}
