/*
 * Runs the coin plug-in end to end: each test gets a fresh data folder and an emptied coins table,
 * drives players through type, compares the messages they were sent and reads balances straight
 * from the table over JDBC.
 */
package fr.mivilin.coinsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The plug-in as the console loads it, on the database of config.yml; Alice is op, Bob isn't.
class CoinSystemTest {

	@TempDir
	File dataFolder;
	Server server;
	Connection db;

	@BeforeEach
	void start() throws Exception {
		// Needs MySQL at localhost; these credentials must match the default config.yml, which the
		// wrong-password test edits.
		db = DriverManager.getConnection("jdbc:mysql://localhost:3306/coinsystem", "coinsystem", "coinsystem");
		// Each test starts with no accounts; the two joins below open the only two.
		db.createStatement().executeUpdate("DROP TABLE IF EXISTS coins");
		server = new Server(dataFolder);
		// op looks the player up among those joined, so it must follow Alice's join.
		type("join Alice", "join Bob", "op Alice");
	}

	@AfterEach
	void stop() throws Exception {
		server.stop();
		db.close();
	}

	/**
	 * Player.sendMessage prints to System.out, so output goes to a buffer meanwhile and is
	 * restored in finally even when a line throws.
	 */
	String type(String... lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			for (String line : lines)
				server.type(line);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	/**
	 * Reads the first column of the first row; a query with no row makes getInt throw.
	 */
	int count(String sql) throws Exception {
		ResultSet rs = db.createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void enableWritesConfigAndCreatesTable() throws Exception {
		assertTrue(Files.readString(new File(dataFolder, "config.yml").toPath()).contains("default-coins: 100"));
		assertEquals(2, count("SELECT COUNT(*) FROM coins"));
	}

	@Test
	void enableWithWrongPasswordDisablesThePlugin() throws Exception {
		// The new Server clears the joined players, so Carl must join to have a sender.
		server.stop();
		File config = new File(dataFolder, "config.yml");
		Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("password: coinsystem", "password: wrong"));
		server = new Server(dataFolder);
		type("join Carl");
		// The join passes since joins skip the enabled check, but the plug-in disabled itself on
		// the bad password, so the command throws.
		assertThrows(IllegalStateException.class, () -> type("Carl /balance"));
	}

	@Test
	void joinOpensOneAccountWithDefaultCoins() throws Exception {
		// Joining again still leaves one row, so an existing account is not duplicated.
		type("join Alice");
		assertEquals(1, count("SELECT COUNT(*) FROM coins WHERE player = 'Alice'"));
		assertEquals(100, count("SELECT coins FROM coins WHERE player = 'Alice'"));
	}

	@Test
	void coinsShowsOwnBalance() throws Exception {
		assertEquals("[Bob] [Coins] Balance : 100 coins\n", type("Bob /coins"));
	}

	@Test
	void balance() throws Exception {
		assertEquals("[Bob] [Coins] Balance : 100 coins\n", type("Bob /balance"));
		type("Alice /coins add 50 Bob");
		assertEquals("[Bob] [Coins] Balance : 150 coins\n", type("Bob /balance"));
	}

	@Test
	void add() throws Exception {
		assertEquals("[Bob] [Coins] You received : 50 coins\n[Alice] [Coins] You have send 50 to : Bob\n"
				+ "[Bob] [Coins] Balance : 150 coins\n", type("Alice /coins add 50 Bob", "Bob /coins"));
	}

	@Test
	void removeFloorsAtZero() throws Exception {
		assertEquals("[Bob] [Coins] You have just lost : 30 coins\n[Alice] [Coins] You remove 30 to : Bob\n"
				+ "[Bob] [Coins] Balance : 70 coins\n", type("Alice /coins remove 30 Bob", "Bob /coins"));
		// Bob has 70; taking 500 would give -430, so the balance stops at 0.
		type("Alice /coins remove 500 Bob");
		assertEquals("[Bob] [Coins] Balance : 0 coins\n", type("Bob /coins"));
	}

	@Test
	void set() throws Exception {
		assertEquals("[Bob] [Coins] Your new balance is of : 30 coins\n[Alice] [Coins] You have set the new amount : 30 to : Bob\n"
				+ "[Bob] [Coins] Balance : 30 coins\n", type("Alice /coins set 30 Bob", "Bob /coins"));
	}

	@Test
	void transfert() throws Exception {
		assertEquals("[Bob] [Coins] You received : 40 coins\n[Alice] [Coins] You transfered 40 to : Bob\n"
				+ "[Alice] [Coins] Balance : 60 coins\n", type("Alice /coins transfert 40 Bob", "Alice /coins"));
		// Sending to oneself and sending a negative amount are both refused with these messages.
		assertEquals("[Alice] You cannot you transfer some coins !\n[Alice] Usage : /coins transfert <amount> <player>\n",
				type("Alice /coins transfert 10 Alice", "Alice /coins transfert -5 Bob"));
		// Alice holds 60, so only 60 moves: she ends at 0, Bob at 140 + 60 = 200.
		type("Alice /coins transfert 1000 Bob");
		assertEquals("[Alice] [Coins] Balance : 0 coins\n[Bob] [Coins] Balance : 200 coins\n", type("Alice /coins", "Bob /coins"));
	}

	@Test
	void see() throws Exception {
		assertEquals("[Alice] [Coins] Bob has 100 : coins\n", type("Alice /coins see Bob"));
	}

	@Test
	void help() throws Exception {
		assertEquals("[Bob]  --- Help for CoinSystem ---\n[Bob]  - /coins add <amount> <player>\n[Bob]  - /coins remove <amount> <player>\n"
				+ "[Bob]  - /coins set <amount> <player>\n[Bob]  - /coins transfert <amount> <player>\n", type("Bob /coins help"));
		// An extra argument after help gives the usage line instead.
		assertEquals("[Bob] Usage : /coins help for more help !\n", type("Bob /coins help me"));
	}

	@Test
	void refusals() throws Exception {
		for (String sub : new String[] { "add", "remove", "set", "transfert" }) {
			// No player gives the usage line; Carl never joined, so he counts as off line.
			assertEquals("[Alice] Usage : /coins " + sub + " <amount> <player>\n", type("Alice /coins " + sub + " 5"));
			assertEquals("[Alice] The player is Off ligne\n", type("Alice /coins " + sub + " 5 Carl"));
		}
		assertEquals("[Alice] Usage : /coins see <player>\n[Alice] The player is Off ligne\n", type("Alice /coins see", "Alice /coins see Carl"));
		// Bob is not op, and the stub player grants permissions only to ops.
		for (String line : new String[] { "add 5 Alice", "set 5 Alice", "transfert 5 Alice", "see Alice" })
			assertTrue(type("Bob /coins " + line).startsWith("[Bob] You don't have permission"));
		// None of the refused commands changed Alice's balance.
		assertEquals(100, count("SELECT coins FROM coins WHERE player = 'Alice'"));
	}
}
