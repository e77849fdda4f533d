package be.mc.woutwoot.NoobResponse;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * PlayerChatEvent is deprecated, and the tests build it directly.
 */
@SuppressWarnings("deprecation")
public class NoobResponseTest
{
	/**
	 * A new empty folder for each test means config.yml starts absent, which the first-start test
	 * relies on.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Collects the messages of the "NoobResponse" logger through the handler added in setUp. Tests
	 * search it with contains.
	 */
	private final List<String> log = new ArrayList<String>();
	private Server server;
	private TestPlayer bob;
	private Path config;

	/**
	 * Records messages, health changes and kicks in received instead of printing them. The
	 * constructor reads the server field, so a TestPlayer can only be made after setUp has built
	 * the server.
	 */
	class TestPlayer extends Player
	{
		final List<String> received = new ArrayList<String>();

		TestPlayer(String name)
		{
			super(name, server);
			server.join(this);
		}

		@Override
		public void sendMessage(String message)
		{
			// An offline player records nothing, so messages sent after a kick are dropped.
			if (isOnline())
				received.add(message);
		}

		@Override
		public void setHealth(double health) { received.add("health " + health); }

		@Override
		public void kickPlayer(String reason)
		{
			received.add("kicked: " + reason);
			// The stub's kickPlayer sets the player offline, which the last assertion of the
			// actions test checks.
			super.kickPlayer(reason);
		}
	}

	@Before
	public void setUp()
	{
		// The stub JavaPlugin names its logger after the plug-in's name from plugin.yml, so this
		// handler sees the plug-in's log lines.
		Logger.getLogger("NoobResponse").addHandler(new StreamHandler()
		{
			@Override
			public void publish(LogRecord record) { log.add(record.getMessage()); }
		});
		server = new Server(folder.getRoot());
		bob = new TestPlayer("Bob");
		// The stub JavaPlugin places config.yml under pluginsFolder/name.
		config = new File(folder.getRoot(), "NoobResponse/config.yml").toPath();
	}

	private String say(TestPlayer player, String line) throws Exception
	{
		// Clearing first means the returned text holds only what arrived for this one line, joined
		// by newlines.
		player.received.clear();
		server.handle(player, line);
		return String.join("\n", player.received);
	}

	private String config() throws Exception { return new String(Files.readAllBytes(config), StandardCharsets.UTF_8); }

	@Test
	public void firstStartWritesDefaultsAndReportsCount() throws Exception
	{
		server.start();
		assertEquals("chat_tag: '[NoobResponse] '\nchat_name: NoobResponse\nmessages:\n- can i get op:No!\n", config());
		assertTrue(log.contains("Number of responses: Responses=1, Servers=1"));
	}

	@Test
	public void addedTriggersAreAnsweredATickLater() throws Exception
	{
		server.start();
		// An underscore stands for a space. The trigger "What's Up" matches "Hi, WHAT'S up?"
		// regardless of case.
		say(bob, "/nr add What's_Up Not_much:_you?");
		bob.received.clear();
		// The event is fired directly instead of through server.handle, so no tick follows and the
		// answer stays queued until the tick below.
		server.getPluginManager().callEvent(new PlayerChatEvent(bob, "Hi, WHAT'S up?"));
		assertTrue(bob.received.isEmpty());
		server.getScheduler().tick();
		assertEquals("[[NoobResponse] Not much: you?]", bob.received.toString());
		// A comma-separated trigger needs every word: "Blue or red" is answered, but "only red" is
		// not.
		say(bob, "/nr add red,blue Colours");
		assertEquals("[NoobResponse] Colours", say(bob, "Blue or red"));
		assertEquals("", say(bob, "only red"));
	}

	@Test
	public void removeAndItsAliases() throws Exception
	{
		server.start();
		say(bob, "/nr add two one");
		say(bob, "/nr add one 1");
		// "Get_Op" removes the default "can i get op" entry, although the case differs and the
		// text is only part of the trigger.
		assertEquals("The following item has been removed:\ncan i get op:No!", say(bob, "/nr remove Get_Op"));
		say(bob, "/nr rem one");
		say(bob, "/nr del two");
		// This line contains all three former triggers, yet it gets no answer.
		assertEquals("", say(bob, "can i get op one two"));
	}

	@Test
	public void tagNameAndListShowInAnswers() throws Exception
	{
		server.start();
		// "&c" becomes the colour code §c and "_" becomes a space, which gives the tag "§c<Bot> ".
		say(bob, "/nr tag &c<Bot>_");
		say(bob, "/nr name The_Admin");
		// An answer starting with "==>heal" sets health to the stub's maximum of 20.0 and reports
		// the healer by the configured name.
		say(bob, "/nr add heal ==>heal");
		say(bob, "/nr add site a:b");
		assertEquals("health 20.0\n\u00a7c<Bot> You were healed by The Admin.", say(bob, "heal"));
		assertEquals("List of current items:\n\u00a79can i get op\u00a7c ==> \u00a79No!\n\u00a79heal\u00a7c ==> \u00a79==>heal\n\u00a79site\u00a7c ==> \u00a79a:b", say(bob, "/nr list"));
	}

	@Test
	public void saveReloadAndStopKeepTheConfig() throws Exception
	{
		server.start();
		say(bob, "/nr add one 1");
		say(bob, "/nr save");
		// The file is edited on disk between save and reload, so the answer to "three" proves that
		// reload reads the file again.
		Files.write(config, config().replace("one:1", "three:3").getBytes(StandardCharsets.UTF_8));
		say(bob, "/nr reload");
		assertEquals("[NoobResponse] 3", say(bob, "three"));
		say(bob, "/nr add two 2");
		say(bob, "/nr tag T_");
		say(bob, "/nr name N");
		server.stop();
		// stop writes out the current triggers, tag and name. The next start then counts three
		// responses.
		assertEquals("chat_tag: 'T '\nchat_name: N\nmessages:\n- can i get op:No!\n- three:3\n- two:2\n", config());
		server.start();
		assertTrue(log.contains("Number of responses: Responses=3, Servers=1"));
	}

	@Test
	public void otherFormsGiveHelp() throws Exception
	{
		server.start();
		assertTrue(say(bob, "/nr add onlyone").startsWith("Commands list:\nNote, if you want a space, use a _\n"));
	}

	@Test
	public void placeholdersAreReplaced() throws Exception
	{
		server.start();
		// The expected values come from the stub Server's fixed answers and the player's name. The
		// time is matched only as digits:digits.
		say(bob, "/nr add info --name--_--maxplayers--_--serverip--_--servername--_--serverport--_--bukkitversion--_--time--");
		assertTrue(say(bob, "info").matches("\\[NoobResponse\\] Bob 20 127\\.0\\.0\\.1 StandInServer 25565 1\\.0-standin \\d+:\\d+"));
	}

	@Test
	public void actionsActOnThePlayerAndServer() throws Exception
	{
		// Ann joins before start, so she receives the broadcast from "shout".
		TestPlayer ann = new TestPlayer("Ann");
		server.start();
		for (String trigger : new String[] { "kill ==>kill", "promote ==>op", "demote ==>deop", "switch ==>gamemode", "shout ==>sendall==>Hi_all",
				"console ==>command==>nr_add_ping_pong", "self ==>pcommand==>nr_list", "boot ==>kick", "eject ==>kick==>Bye_now" })
			say(bob, "/nr add " + trigger);
		assertEquals("health 0.0\n[NoobResponse] You were killed by NoobResponse.", say(bob, "kill"));
		say(bob, "promote");
		assertTrue(bob.isOp());
		say(bob, "demote");
		assertFalse(bob.isOp());
		say(bob, "switch");
		assertEquals("CREATIVE", bob.getGameMode().name());
		say(bob, "switch");
		assertEquals("SURVIVAL", bob.getGameMode().name());
		assertEquals("[NoobResponse] Hi all\n[NoobResponse] You just triggered a global chat message.", say(bob, "shout"));
		// Ann's list is never cleared, so its first entry is the broadcast.
		assertEquals("[NoobResponse] Hi all", ann.received.get(0));
		// The command action runs "nr add ping pong" as the console, which adds a new trigger.
		say(bob, "console");
		assertEquals("[NoobResponse] pong", say(bob, "ping"));
		assertTrue(say(bob, "self").startsWith("List of current items:"));
		// Ann triggers the custom kick, so Bob is still online for the default kick after it.
		assertEquals("kicked: Bye now", say(ann, "eject"));
		assertEquals("kicked: You were kicked from the server.", say(bob, "boot"));
		assertFalse(bob.isOnline());
	}

	@Test
	public void updateCheck() throws Exception
	{
		// Port 0 picks a free port. The plug-in's update request reaches this server because plain
		// HTTP is routed through it as a proxy, and the handler matches on the path.
		HttpServer updates = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The array lets the handler see later changes: 16 counts as newer, 15 does not, and the
		// stopped server triggers the failure message.
		String[] version = { "16" };
		updates.createContext("/mc/NoobResponse/version.ver", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(version[0].getBytes());
			exchange.close();
		});
		updates.start();
		TestPlayer op = new TestPlayer("Op");
		op.setOp(true);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + updates.getAddress().getPort());
		try
		{
			server.start();
			assertTrue(log.contains("There is a new version of NoobResponse available! Download it at BukkitDev."));
			// Only the op player gets the update notice, and Bob gets nothing.
			assertEquals(1, op.received.size());
			assertTrue(bob.received.isEmpty());
			version[0] = "15";
			server.start();
			assertTrue(log.contains("No updates available."));
			updates.stop(0);
			server.start();
			assertTrue(log.contains("Unable to check for updates."));
		}
		finally
		{
			// Clearing the proxy settings stops other tests in the same JVM from sending HTTP to a
			// closed port.
			updates.stop(0);
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
