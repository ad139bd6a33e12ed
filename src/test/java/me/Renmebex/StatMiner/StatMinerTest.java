/*
 * Runs the StatMiner plug-in from the classes folder inside org.bukkit.Server.main, feeding it
 * console lines through a replaced System.in and capturing System.out. Each test then checks the
 * printed messages or the counts in StatMiner.mapStatsDB. setKey writes config.yml with the key
 * test-key and runs the server once before any test, so that key is loaded first.
 */
package me.Renmebex.StatMiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.IntStream;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.BeforeClass;
import org.junit.Test;

public class StatMinerTest {

	static final Path config = Path.of("plugins/StatMiner/config.yml");

	@BeforeClass
	public static void setKey() throws Exception {
		Files.createDirectories(config.getParent());
		Files.writeString(config, "serverkey: test-key\n");
		// HttpURLConnection reads give up after 1000 ms; the sync test needs this to fail against
		// a port that never answers.
		System.setProperty("sun.net.client.defaultReadTimeout", "1000");
		run();
	}

	static String run(String... lines) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Lines are joined by newlines, with one more at the end, so after the last line the
		// server hits end of input, leaves its loop and calls onDisable.
		System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()) {
			@Override
			public int read(byte[] bytes, int off, int len) {
				// Once the bytes are used up, each read parks 0.3 s before returning -1, which
				// gives output started by the last lines time to appear before stdout is restored.
				LockSupport.parkNanos(pos < count ? 0 : 300000000);
				return super.read(bytes, off, len);
			}
		});
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			Server.main(new String[] { "classes" });
		} finally {
			System.setOut(stdout);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	static void assertStats(String... stats) {
		for (String stat : stats) {
			// For example, "12/world/Digger/EmDi/2" splits into the key "12/world/Digger/EmDi" and
			// the expected count 2, which must equal the map value as an Integer.
			int slash = stat.lastIndexOf('/');
			assertEquals(stat, Integer.valueOf(stat.substring(slash + 1)), StatMiner.mapStatsDB.get(stat.substring(0, slash)));
		}
	}

	@Test
	public void startWritesDefaultKeyAndKeepsEditedOne() throws Exception {
		assertEquals("test-key", StatMiner.strServerUID);
		Files.delete(config);
		run();
		assertTrue(Files.readString(config).contains("serverkey: your-server-key"));
		// Restored because later runs read this file again.
		Files.writeString(config, "serverkey: test-key\n");
	}

	@Test
	public void blocksCountedByTypeUnlessCancelled() throws Exception {
		// Cancelled lines must not count: place 46 stays at 1 and break 1 stays at 1.
		run("login Digger", "place Digger 46", "place Digger 12", "cancel place Digger 46", "break Digger 1", "break Digger 52",
				"break Digger 56", "break Digger 129", "break Digger 153", "break Digger 3", "cancel break Digger 1");
		assertStats("11/world/Digger/46/1", "11/world/Digger/-/1", "12/world/Digger/1/1", "12/world/Digger/52/1",
				"12/world/Digger/EmDi/2", "12/world/Digger/Ore/1", "12/world/Digger/-/1");
	}

	@Test
	public void explosionsDeathsChatAndBuckets() throws Exception {
		run("login Miner nether", "prime world CREEPER", "cancel prime world CREEPER", "death Miner", "death Miner Zed",
				"chat Miner hi", "bucket Miner 326", "cancel bucket Miner 326");
		assertStats("24/world/Creeper/1", "21/nether/Miner/1", "25/nether/Miner/Zed/1", "23/nether/Miner/1", "13/nether/Miner/326/1");
		// A million parallel increments of one key must all be kept, so incrementStatDB may not
		// lose concurrent updates.
		IntStream.range(0, 1000000).parallel().forEach(i -> StatMinerListener.incrementStatDB("23/world/Racer"));
		assertStats("23/world/Racer/1000000");
	}

	@Test
	public void loginQuitAndKick() throws Exception {
		run("login Guest", "quit Guest", "login Guest", "kick Guest flying");
		String keys = StatMiner.mapStatsDB.toString();
		assertTrue(keys, keys.matches(".*31/Guest/ALLOWED/\\d+=.*") && keys.matches(".*32/Guest/\\d+=1.*") && keys.contains("22/Guest/flying=1"));
	}

	@Test
	public void feedReachesSiteAdminAloneWhenOnline() throws Exception {
		String out = run("login Chatter", "chat Chatter a", "login SiteAdmin", "chat Chatter b");
		// The first chat comes before SiteAdmin is online and prints nothing; the second must be
		// the first output, sent only to SiteAdmin and counting both chats.
		assertTrue(out, out.startsWith("[to SiteAdmin] " + ChatColor.RED + "Query: 23/world/Chatter = 2\n"));
	}

	@Test
	public void commandsFromConsoleAndPlayer() throws Exception {
		String out = run("login Builder", "place Builder 3", "sm", "as Builder /smprint", "smprint", "nope");
		String line = ChatColor.BLUE + "11/world/Builder/-" + ChatColor.YELLOW + " ( 1 )\n";
		assertTrue(out, out.startsWith("----- This server runs StatMiner! -----\n") && out.contains("[to Builder] " + line)
				&& out.contains("\n" + line) && out.endsWith("Unknown command.\n"));
	}

	@Test
	public void syncPostsToSiteAndTellsOutcome() throws Exception {
		Class.forName("StatSite").getMethod("main", String[].class).invoke(null, (Object) new String[] { "8125" });
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "8125");
		String out = run("login SiteAdmin", "chat SiteAdmin hi", "smsync");
		assertTrue(out, out.contains("StatSite: suid test-key") && out.contains("StatSite: 23/world/SiteAdmin/1\n")
				&& out.contains(" stats for test-key\n[to SiteAdmin] " + ChatColor.RED + ChatColor.RED + "SUCCESS: Sync completed!\nComplete...\n")
				&& out.endsWith("SUCCESS: Sync completed!\n"));
		// The socket is bound but never accepts: connections still complete through the backlog,
		// yet no reply comes, so the read timeout fails the sync.
		ServerSocket stalled = new ServerSocket(8126);
		System.setProperty("http.proxyPort", "8126");
		out = run("login SiteAdmin", "smsync", "chat SiteAdmin");
		stalled.close();
		// Query: 23 must come before the failure, so the chat typed after smsync is handled while
		// the sync is still waiting.
		assertTrue(out, out.matches("(?s).*Query: 23.*ERROR: Sync failed...\nComplete...\n.*"));
	}
}
