package ae.obderia.online;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.management.UnixOperatingSystemMXBean;

/**
 * Loads the plug-in through its plugin.yml into the stand-in server, in target/server, and types
 * its commands as a player.
 */
class AeTest
{
	/**
	 * Formatted once when the class loads, in the same dd.MM.yyyy form the entries store, so day 5
	 * of month 3 reads 05.03 followed by the four-digit year.
	 */
	private static final String TODAY = new SimpleDateFormat("dd.MM.yyyy").format(new java.util.Date());
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void clean() throws Exception
	{
		if(new File("plugins").exists())
		{
			try(Stream<Path> paths = Files.walk(Path.of("plugins")))
			{
				// Reverse order puts children before their folders, because File.delete does not
				// remove a folder that still has content.
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	/** Starts the server, the first player typing; the config names Owner and geheim first, as the README says. */
	private void start(String... players) throws Exception
	{
		Files.createDirectories(Path.of("plugins/AE"));
		// Written before load so the plug-in reads these credentials instead of writing its
		// defaults; the search test expects man-style console commands and no pex ones.
		Files.writeString(Path.of("plugins/AE/config.yml"), "trust:\n  name: Owner\n  pw: geheim\nconf:\n  rechtesystem: man\n");
		// The first name is the player who types; the constructor also registers this server with
		// Bukkit.
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8), players);
		// load runs onLoad and then onEnable, so the plug-in has finished starting when start
		// returns.
		server.load(getClass().getClassLoader());
	}

	private String type(String line)
	{
		out.reset();
		server.type(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static String entry(String name) throws Exception
	{
		// Throws NoSuchFileException when the name has no entry.
		return Files.readString(Path.of("plugins/AE/banned/" + name + ".json"));
	}

	@Test
	void loadWritesDefaultsAndSeedsTheFolder() throws Exception
	{
		// No config is written first, so the plug-in has to create its defaults.
		server = new Server(new PrintStream(out, true, StandardCharsets.UTF_8), "Owner");
		server.load(getClass().getClassLoader());
		String config = Files.readString(Path.of("plugins/AE/config.yml"));
		for(String value : new String[] {"startup: true", "checkevil: 600", "name: spielername", "pw: passwort", "rechtesystem: pex", "powerrechte: Owner"})
		{
			assertTrue(config.contains(value), value);
		}
		assertTrue(config.startsWith("# startup = "));
		// One file per distinct name, so a name listed twice in setup.bannedUser gives one entry.
		assertEquals(new HashSet<>(Arrays.asList(setup.bannedUser)).size(), new File("plugins/AE/banned").list().length);
		// Seeded entries carry removed "false", while entries added by command carry an empty
		// removed value.
		assertEquals("{\"reason\":\"1\",\"date\":\"" + TODAY + "\",\"removed\":\"false\"}", entry("BannedPlayer06"));
	}

	@Test
	void helpListsTheCommands() throws Exception
	{
		start("Owner");
		assertTrue(type("/ae").contains("Hilfe 1 von 1:\n§6§l/ae§r§2 = Zeigt diese Hilfe."));
	}

	@Test
	void onConfirms() throws Exception
	{
		start("Owner");
		assertTrue(type("/ae-on geheim").contains("Plugin wurde aktiviert."));
	}

	@Test
	void offConfirms() throws Exception
	{
		start("Owner");
		// No leading slash: type strips an optional slash, so both forms reach the same command.
		assertTrue(type("ae-off geheim").contains("Plugin wurde deaktiviert."));
	}

	@Test
	void addWritesAnEntryOnce() throws Exception
	{
		start("Owner");
		assertTrue(type("/ae-add Steve 2 geheim").contains("Der Spieler §6Steve§r wurde in die AE-Datenbank hinzugefügt."));
		assertEquals("{\"reason\":\"2\",\"date\":\"" + TODAY + "\",\"removed\":\"\"}", entry("Steve"));
		// The second add with reason 3 is refused and must leave reason 2 in place.
		assertTrue(type("/ae-add Steve 3 geheim").contains("Dieser Spieler ist schon in der AE-Datenbank."));
		assertTrue(entry("Steve").contains("\"reason\":\"2\""));
	}

	@Test
	void removeFlagsSeededAndDeletesAddedEntries() throws Exception
	{
		start("Owner");
		// This cast works only where the JVM's bean implements the Unix interface; elsewhere it
		// throws ClassCastException.
		UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long open = system.getOpenFileDescriptorCount();
		assertTrue(type("/ae-remove BannedPlayer01 geheim").contains("wurde aus der AE-Datenbank entfernt."));
		// Equal counts before and after show that remove left no file open.
		assertEquals(open, system.getOpenFileDescriptorCount());
		// A seeded entry is flagged and kept, while the added Steve entry below is deleted
		// outright.
		assertTrue(entry("BannedPlayer01").contains("\"removed\":\"true\""));
		assertTrue(type("/ae-remove BannedPlayer01 geheim").contains("Dieser Spieler ist nicht in der AE-Datenbank."));
		type("/ae-add Steve 2 geheim");
		assertTrue(type("/ae-remove Steve geheim").contains("wurde aus der AE-Datenbank entfernt."));
		assertFalse(new File("plugins/AE/banned/Steve.json").exists());
		assertTrue(type("/ae-remove Steve geheim").contains("Dieser Spieler ist nicht in der AE-Datenbank."));
	}

	@Test
	void listShowsReasonAndDate() throws Exception
	{
		start("Owner");
		String reply = type("/ae-list BannedPlayer01 geheim");
		assertTrue(reply.contains("Grund: 1\nSeit dem " + TODAY + " in der Datenbank"), reply);
		assertTrue(type("/ae-list Steve geheim").contains("Dieser Spieler ist nicht in der AE-Datenbank."));
	}

	@Test
	void searchBansOnlinePlayersWithAnEntry() throws Exception
	{
		// Owner types; BannedPlayer01 has a seeded entry and Steve has none.
		start("Owner", "BannedPlayer01", "Steve");
		String reply = type("/ae-search geheim");
		assertTrue(reply.contains("1 Spieler wurde gefunden. (BannedPlayer01)"), reply);
		// The stub prints console commands instead of running them, so their order can be checked:
		// deop, manudelp, manudelsub, then ban.
		assertTrue(reply.contains("[Console] deop BannedPlayer01\n[Console] manudelp BannedPlayer01 *\n[Console] manudelsub BannedPlayer01 Owner\n[Console] ban BannedPlayer01 Willkommen in der AE-Datenbank\n"), reply);
		assertFalse(reply.contains("Steve") || reply.contains("pex"), reply);
		assertTrue(reply.contains("Suche beendet. Es wurde 1 Spieler gefunden & gebannt."), reply);
	}

	@Test
	void searchSkipsRemovedAndUnreadableEntriesAndAlwaysCloses() throws Exception
	{
		start("Owner", "BannedPlayer01", "BannedPlayer02");
		type("/ae-remove BannedPlayer01 geheim");
		// A lone brace is unreadable JSON, so the parsing error reply must come without stopping
		// the search.
		Files.writeString(Path.of("plugins/AE/banned/BannedPlayer02.json"), "{");
		String reply = type("/ae-search geheim");
		assertTrue(reply.contains("Ein Parsing-Fehler ist aufgetreten."), reply);
		assertFalse(reply.contains("[Console]"), reply);
		assertTrue(reply.contains("Suche beendet. Es wurden 0 Spieler gefunden & gebannt."), reply);
		for(File file : new File("plugins/AE/banned").listFiles())
		{
			file.delete();
		}
		// An empty banned folder must still end with the summary line.
		assertTrue(type("/ae-search geheim").contains("Suche beendet. Es wurden 0 Spieler gefunden & gebannt."));
	}

	/** Types each line, expects the reply to each, then checks that no entry was written. */
	private void assertRefused(String reply, String... lines) throws Exception
	{
		for(String line : lines)
		{
			assertTrue(type(line).contains(reply), line);
		}
		// After every refused line, Steve must still have no entry and BannedPlayer01 must still
		// be unflagged.
		assertFalse(new File("plugins/AE/banned/Steve.json").exists());
		assertTrue(entry("BannedPlayer01").contains("\"removed\":\"false\""));
	}

	@Test
	void anotherPlayerIsRefused() throws Exception
	{
		// Mallory is named first, so she types while Owner is only online.
		start("Mallory", "Owner");
		String[] lines = {"ae", "ae-on geheim", "ae-off geheim", "ae-search geheim", "ae-add Steve 1 geheim", "ae-remove BannedPlayer01 geheim", "ae-list BannedPlayer01 geheim"};
		assertRefused("Dazu hast du keine Rechte.", lines);
		for(String line : lines)
		{
			out.reset();
			// The same lines sent from the console, named CONSOLE, must be refused as well.
			server.dispatchCommand(server.getConsoleSender(), line);
			assertTrue(out.toString(StandardCharsets.UTF_8).contains("Dazu hast du keine Rechte."), line);
		}
	}

	@Test
	void wrongPasswordsAndArgumentCountsAreRefused() throws Exception
	{
		start("Owner");
		assertRefused("Du hast ein falsches Passwort eingegeben.", "ae-on x", "ae-off x", "ae-search x", "ae-add Steve 1 x", "ae-remove BannedPlayer01 x", "ae-list BannedPlayer01 x");
		// Argument counts refused here: ae takes none, on, off and search take one, remove and
		// list take two, and add takes three.
		assertRefused("Nutze den Befehl so >> ", "ae 1", "ae-on", "ae-off a b", "ae-search", "ae-add Steve geheim", "ae-add Steve 1 2 geheim", "ae-remove geheim", "ae-list a b c");
	}

	@Test
	void namesOutsideTheBannedFolderAreRefused() throws Exception
	{
		start("Owner");
		// The name "../evil" would resolve to plugins/AE/evil.json; add must answer with an error
		// and write nothing there.
		assertTrue(type("/ae-add ../evil 1 geheim").contains("Ein Fehler ist aufgetreten."));
		assertFalse(new File("plugins/AE/evil.json").exists());
		Files.writeString(Path.of("plugins/AE/evil.json"), "{\"reason\":\"1\",\"date\":\"01.01.2020\",\"removed\":\"false\"}");
		// A file planted outside the banned folder must be neither listed nor removed.
		assertTrue(type("/ae-list ../evil geheim").contains("Dieser Spieler ist nicht in der AE-Datenbank."));
		assertTrue(type("/ae-remove ../evil geheim").contains("Dieser Spieler ist nicht in der AE-Datenbank."));
		assertTrue(new File("plugins/AE/evil.json").exists());
	}

	@Test
	void reasonZeroIsListedWithTheDateOnly() throws Exception
	{
		start("Owner");
		type("/ae-add Steve 0 geheim");
		String reply = type("/ae-list Steve geheim");
		// With reason 0 the reply has the date line but no Grund line.
		assertTrue(reply.contains("\nSeit dem " + TODAY + " in der Datenbank\n"), reply);
		assertFalse(reply.contains("Grund"), reply);
	}

	@Test
	void removeThenAddRestoresTheEntryWithItsDate() throws Exception
	{
		start("Owner");
		Files.writeString(Path.of("plugins/AE/banned/Alex.json"), "{\"reason\":\"3\",\"date\":\"01.01.2020\",\"removed\":\"false\"}");
		type("/ae-remove Alex geheim");
		assertTrue(type("/ae-list Alex geheim").contains("Dieser Spieler ist nicht in der AE-Datenbank."));
		assertTrue(type("/ae-add Alex 1 geheim").contains("wurde in die AE-Datenbank hinzugefügt."));
		// Adding a flagged name brings back its old reason 3 and old date rather than writing
		// reason 1 and today's date.
		assertTrue(type("/ae-list Alex geheim").contains("Grund: 3\nSeit dem 01.01.2020 in der Datenbank"));
	}
}
