/*
 * Starts the plugin in the stub server once per test, feeds console lines through System.in and
 * matches what it prints. A local listing, started once and reached through updater.host, serves
 * the jars under target/curse/294976. run rewrites the shared config and redirects System.out each
 * time.
 */
package ml.cristichi.main;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;

import org.bukkit.Server;
import org.junit.*;

import stubs.CurseFiles;

public class CPTreeCapTest {
	static final Path CONFIG = Paths.get("plugins/CPTreeCap/config.yml"), FILES = Paths.get("target/curse/294976");

	@BeforeClass
	public static void startCurseFiles() throws Exception {
		Files.createDirectories(FILES);
		Files.createDirectories(CONFIG.getParent());
		System.setProperty("updater.host", "http://127.0.0.1:18123");
		CurseFiles.main(new String[] { "18123", "target/curse" });
	}

	static String run(String config, String lines) throws Exception {
		Files.write(CONFIG, config.getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		System.setIn(new ByteArrayInputStream(lines.getBytes()));
		Server.main(new String[] { "target/classes" });
		return out.toString();
	}

	@Test
	public void fellsTreesForUsersOnly() throws Exception {
		String out = run("max_destroy_at_once: 3", "setblock 0 0 0 LOG\nsetblock 0 1 0 LEAVES\nsetblock 0 2 0 LOG\nsetblock 0 3 0 LOG_2\n"
				+ "setblock 1 3 1 LEAVES\nsetblock 0 4 0 LOG\nsetblock 0 5 0 LOG\nas alex break 0 0 0\ndeny steve cristreecapitator.user\n"
				+ "as steve break 0 2 0\nas steve tc\ndeny bob build\nas bob break 0 3 0\nas alex break 0 3 0\n");
		// Steve, denied the user permission, gets one refusal for break and one for tc. Bob's
		// cancelled break and Alex's first break print nothing, and Alex's second break reports
		// the configured 3.
		assertTrue(out.matches("(?s).*Enabled\n(\\[steve][^\n]*our commands.\n){2}\\[alex][^\n]*destroyed 3 blocks.\n[^\n]*Disabled\n"));
	}

	@Test
	public void answersItsCommands() throws Exception {
		String out = run("max_destroy_at_once: 7", "treecapitator foo version works?\ntc\nas steve tc reload\ntc reload\n");
		assertTrue(out.matches("(?s).*Version 1.0\n.*If it doesn't.*good day.*Arguments:.*Only the server console.*_once= 7\n.*"));
	}

	@Test
	public void startsAndUpdates() throws Exception {
		Path latest = FILES.resolve("CPTreeCap-v1.1.jar"), download = Paths.get("plugins/update/classes");
		Files.write(FILES.resolve("CPTreeCap-v1.0.jar"), new byte[0]);
		Files.deleteIfExists(latest);
		Files.deleteIfExists(download);
		// With only v1.0 listed, which matches the plugin's version, no update is reported and the
		// empty config is saved with its defaults.
		assertTrue(run("{}", "tc update?\n").contains("lastest! 1.0 - 1.0"));
		assertTrue(new String(Files.readAllBytes(CONFIG)).matches("# Max.*\n# \\(a.*\n# \\(good.*\nmax_destroy_at_once: 1000\n"));
		// v1.1 now sorts last, so an update is found, and the download is named classes because
		// the plugin file is target/classes.
		Files.write(latest, "1.1".getBytes());
		assertTrue(run("{}", "tc update?\ndeny steve cristreecapitator.update\nas steve tc update\ntc update\n")
				.matches("(?s).*Update available \\(from v1.0 to v1.1\\).*An update is.*can't use this command.*Done!.*"));
		assertEquals("1.1", new String(Files.readAllBytes(download)));
	}
}
