package me.SyvaVia.ManHunt;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** Runs the built jar on the stand-in server, as the README does. */
class ManHuntTest {

	/**
	 * HUNT has alice, who holds both permissions, ask for lower-case bob; GOT is the reply, and it
	 * names Bob as he joined.
	 */
	static final String HUNT = "join alice manhunt.admin manhunt.use\njoin Bob\nalice /manhunt bob\n", GOT = "[alice] [ManHunt] Tracker for Bob";
	static HttpServer updates;
	/** null answers 500 */
	static volatile String served = "1.0";
	@TempDir
	Path dir;

	@BeforeAll
	static void serveUpdates() throws IOException {
		updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		updates.createContext("/", exchange -> {
			exchange.sendResponseHeaders(served == null ? 500 : 200, 0);
			exchange.getResponseBody().write(String.valueOf(served).getBytes(UTF_8));
			exchange.close();
		});
		updates.start();
	}

	/** Once enabled, edits config.yml, then plays the lines; returns all printed, colour codes left out. */
	List<String> run(String lines, String from, String to) throws IOException {
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Dmanhunt.update-url=http://127.0.0.1:" + updates.getAddress().getPort() + "/?resource=", "-jar",
				new File("stubs/target/stand-in-1.0.jar").getAbsolutePath(), new File("target/ManHunt.jar").getAbsolutePath())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		BufferedReader out = server.inputReader(UTF_8);
		List<String> printed = new ArrayList<>();
		// Nothing is written to the server until a line ending in loaded! appears, so the config
		// edit follows start-up.
		do {
			printed.add(out.readLine().replaceAll("\u00a7.", ""));
		} while (!printed.get(printed.size() - 1).endsWith("loaded!"));
		Path config = dir.resolve("plugins/ManHunt/config.yml");
		// Empty from and to leave the file unchanged: "ab".replace("", "") is "ab".
		Files.writeString(config, Files.readString(config).replace(from, to));
		// Closing the input ends the server's loop as stop does, so it disables the plugin, prints
		// each inventory and exits, which ends lines() below.
		try (Writer in = server.outputWriter(UTF_8)) {
			in.write(lines);
		}
		out.lines().forEach(line -> printed.add(line.replaceAll("\u00a7.", "")));
		return printed;
	}

	/** The lines print exactly these, then stop prints. */
	void play(String lines, String... expected) throws IOException {
		// Strings like >> text >> are JUnit fast-forward markers: output before the first expected
		// line and after the last expected line is skipped.
		List<String> all = new ArrayList<>(List.of(">> enable >>"));
		all.addAll(List.of(expected));
		all.add(">> stop >>");
		assertLinesMatch(all, run(lines, "", ""));
	}

	@Test
	void enableWritesTheBundledConfigOnceThenUsesTheOneThere() throws IOException {
		assertTrue(run("", "", "").contains("[INFO] [ManHunt] Config.yml not found, creating!"));
		Path config = dir.resolve("plugins/ManHunt/config.yml");
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(config));
		// The second run keeps this edited copy, so the reply reads Hunt Bob.
		Files.writeString(config, Files.readString(config).replace("Tracker for", "Hunt"));
		assertTrue(run(HUNT, "", "").containsAll(List.of("[INFO] [ManHunt] Config.yml found, loading!", "[alice] [ManHunt] Hunt Bob")));
	}

	@Test
	void updateCheckAtEnableAndJoinComparesTheServedVersion() throws IOException {
		String admin = "join alice manhunt.admin\njoin Bob\n", same = run(admin, "", "").toString();
		assertTrue(same.contains("Plugin is up to date!") && !same.contains("outdated"));
		served = "2.0";
		String newer = run(admin, "", "").toString();
		assertTrue(newer.contains("A update is available!") && newer.contains("[alice] Newest version: 2.0") && !newer.contains("[Bob]"));
		// A 500 reply makes the plugin log the IOException.
		served = null;
		assertTrue(run("", "", "").toString().contains("Cannot look for updates: java.io.IOException"));
		served = "1.0";
	}

	@Test
	void manhuntGivesOneTrackerNamedForTheTrackedPlayer() throws IOException {
		// The repeat is refused, carol lacks permission, and a bare /manhunt gets the usage. The
		// unknown name and the console's request print nothing, because no line is expected before
		// the inventory.
		play(HUNT + "alice /manhunt Bob\njoin carol manhunt.use\ncarol /manhunt Bob\nalice /manhunt\nalice /manhunt nobody\n/manhunt Bob\nalice inv", GOT,
				"[alice] [ManHunt] You already track Bob", "[carol] [ManHunt] No permission.", "[alice] /manhunt <player>|reload",
				"alice slot 0: COMPASS \"[ManHunt] Tracker of Bob\" [, [ManHunt] Tracker, , Right-click to point at Bob, Hunter: alice, ]"
						+ " [HIDE_ENCHANTS, HIDE_ATTRIBUTES] {manhunt:manhunt-tracker=3.141592653589793}",
				"alice compass target: null");
	}

	@Test
	void reloadReadsTheConfigEditedOnDisk() throws IOException {
		// The replace makes alice reload before asking and leaves join Bob alone, since replace is
		// case-sensitive; indexes 13 and 14 are those two replies.
		assertEquals(List.of("[alice] Config.yml was reloaded", "[alice] [ManHunt] Hunt Bob"),
				run(HUNT.replace("bob", "reload\nalice /manhunt bob"), "Tracker for", "Hunt").subList(13, 15));
	}

	@Test
	void rightClickPointsAtTheTrackedPlayerOncePerCooldown() throws IOException {
		// Only the tracker in slot 0 answers a right click, even on a block. The next click falls
		// in the cooldown, shown as 9 or 10 seconds, so the target stays at 1 2 3.
		play(HUNT + "join dave\ndave click LEFT_CLICK_AIR\ndave give COMPASS\ndave click RIGHT_CLICK_AIR\nalice give COMPASS\nalice give DIRT\nBob tp 1 2 3\n"
				+ "alice click LEFT_CLICK_AIR\nalice click RIGHT_CLICK_AIR 1\nalice click RIGHT_CLICK_AIR 2\nalice click RIGHT_CLICK_BLOCK\nBob tp 5 5 5\n"
				+ "alice click RIGHT_CLICK_AIR\nalice inv", GOT,
				"[alice] [ManHunt] Pointing at Bob", "\\[alice] \\[ManHunt] Wait (9|10)s", ">> inv >>",
				"alice compass target: 1.0 2.0 3.0");
	}

	@Test
	void droppedTrackerIsRemovedAndAnotherCanBeAskedFor() throws IOException {
		// Thirty-five dirt stacks fill all 36 slots. Once new dirt refills slot 0, the request
		// prints nothing until slot 1 is dropped.
		play(HUNT + "alice give DIRT\n".repeat(35) + "alice drop 0\nalice give DIRT\nalice /manhunt bob\nalice drop 1\nalice /manhunt bob\n"
				+ "join dave\ndave give COMPASS\ndave drop 0",
				GOT, "[alice] [ManHunt] Tracker removed", "COMPASS is gone", "DIRT lies on the ground", GOT, "COMPASS lies on the ground");
	}

	@Test
	void deathAndQuitRemoveTheTrackerPastAnEmptySlot() throws IOException {
		// The dirt puts the tracker in slot 1, and dropping slot 0 leaves an empty slot before it.
		String dirtFirst = HUNT.replace("alice /", "alice give DIRT\nalice /") + "alice drop 0\n";
		play(dirtFirst + "alice die\nalice inv\nalice /manhunt bob", GOT, "DIRT lies on the ground", "alice compass target: null", GOT);
		play(dirtFirst + "join dave\ndave give DIRT\ndave quit\nalice quit\njoin alice manhunt.admin manhunt.use\nalice /manhunt bob", GOT, "DIRT lies on the ground",
				GOT);
	}

	@Test
	void stopRemovesEveryOnlineHuntersTracker() throws IOException {
		// Inventories print in join order, so carol's lone target line shows that her tracker is
		// gone.
		play("join carol manhunt.admin manhunt.use\njoin dave\ndave give DIRT\n" + HUNT + "carol /manhunt Bob", GOT, GOT.replace("alice", "carol"),
				"carol compass target: null", ">> dave >>", "alice compass target: null");
	}
}
