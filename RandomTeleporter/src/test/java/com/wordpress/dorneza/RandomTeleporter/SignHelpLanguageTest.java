package com.wordpress.dorneza.RandomTeleporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class SignHelpLanguageTest {

	private static String line(TestServer t, int x, int z, int i) {
		return t.server.worlds.get("world").getBlockAt(x, 4, z).getState().getLine(i);
	}

	// Main help, one command's help, unknown sub-command, syntax and permission errors.
	@Test
	public void helpAndCommandErrors() throws Exception {
		TestServer t = new TestServer();
		String o = t.run("join Steve op", "join Alex", "Steve /rtp", "console /randomteleporter");
		assertEquals(o, 2, TestServer.count(o, "help, page 1/1:"));
		assertTrue(o, o.contains("Steve: /rtp add <name> [<group>] [<chance>] - Adds a teleport where you stand, or your WorldEdit selection."));
		assertTrue(o, o.contains("CONSOLE: /rtp teleport [<group>] - Teleports you to a random spot."));
		assertTrue(o, o.contains("Steve: /rtp remove <name> - Removes a teleport."));
		assertEquals(o, 8, TestServer.count(o, "Steve: /rtp "));

		o = t.run("Steve /rtp bogus", "Steve /rtp remove", "Alex /rtp remove x", "Steve /rtp tp ?");
		assertTrue(o, o.contains("Steve: Wrong syntax: /rtp bogus. See /randomteleporter help."));
		assertTrue(o, o.contains("Steve: Wrong syntax: /rtp remove. See /rtp remove?."));
		assertTrue(o, o.contains("Alex: You need the permission randomteleporter.admin for /rtp remove x."));
		assertTrue(o, o.contains("Steve: Help for /rtp teleport:\nSteve: Syntax: /rtp teleport [<group>]\n"
				+ "Steve: Teleports you to a random spot of a teleport of the group, 'default' without one.\n"
				+ "Steve: Moving or taking damage before it happens cancels it."));
	}

	// Help lists only permitted commands; tag by name or by tags, in both helps; a page past the end.
	@Test
	public void helpFiltersByPermissionTagAndPage() throws Exception {
		TestServer t = new TestServer();
		String o = t.run("join Alex randomteleporter.cmd.teleport randomteleporter.cmd.invite", "Alex /rtp help", "Alex /randomteleporter");
		assertEquals(o, 2, TestServer.count(o, "Alex: RandomTeleporter help, page 1/1:"));
		assertTrue(o, o.contains("Alex: /rtp teleport [<group>] - "));
		assertTrue(o, o.contains("Alex: /rtp invite <player> - "));
		assertEquals(o, 4, TestServer.count(o, " - "));

		o = t.run("console /rtp help follow");
		assertTrue(o, o.contains("CONSOLE: /rtp invite <player> - ") && o.contains("CONSOLE: /rtp join <player> - "));
		assertEquals(o, 2, TestServer.count(o, " - "));
		o = t.run("console /randomteleporter help add");
		assertTrue(o, o.contains("CONSOLE: /rtp add <name> [<group>] [<chance>] - "));
		assertEquals(o, 1, TestServer.count(o, " - "));

		o = t.run("console /rtp help 2", "console /randomteleporter help 2");
		assertEquals(o, 2, TestServer.count(o, "CONSOLE: "));
		assertEquals(o, 2, TestServer.count(o, "CONSOLE: RandomTeleporter help, page 2/1:"));
	}

	// A trailing ? or help shows the command's help instead of running it.
	@Test
	public void questionMarkOrHelpAfterArgumentsShowsHelpOnly() throws Exception {
		TestServer t = new TestServer();
		String o = t.run("join Steve op", "Steve /rtp add x g 3 ?", "Steve /rtp list help", "Steve /rtp list");
		assertTrue(o, o.contains("Steve: Help for /rtp add:\nSteve: Syntax: /rtp add <name> [<group>] [<chance>]\nSteve: Adds a location"));
		assertTrue(o, o.contains("Steve: Help for /rtp list:\nSteve: Syntax: /rtp list [<group>] [<page>]\nSteve: Lists the teleports"));
		assertFalse(o, o.contains("added") || o.contains("x - "));
	}

	// An admin's tag is recoloured, a non-admin's sign is refused; a click teleports with a one-time bypass.
	@Test
	public void signsRecolourAndTeleportWithOneTimeBypass() throws Exception {
		TestServer t = new TestServer();
		t.run("join Steve op", "join Alex randomteleporter.sign.teleport", "join Bob", "move Steve 40.5 4 40.5", "Steve /rtp add spawn");
		String o = t.run("sign Steve 5 4 5 |[RTP]||", "sign Alex 6 4 6 |[RTP]|x|");
		assertEquals("\u00A71[RTP]", line(t, 5, 5, 1));
		assertTrue(o, o.contains("Alex: You don't have the permission to do this!"));
		assertEquals("AIR", t.server.worlds.get("world").getBlockAt(6, 4, 6).getType().name());

		o = t.run("click Bob 5 4 5", "click Alex 5 4 5", "tick 100");
		assertTrue(o, o.contains("Bob: You don't have the permission to do this!"));
		assertTrue(o, o.contains("Alex: You were teleported."));
		assertEquals(40.5, t.where("Alex").getX(), 0);
		assertEquals(0.5, t.where("Bob").getX(), 0);
		o = t.run("Alex /rtp tp");
		assertTrue(o, o.contains("Alex: You need the permission randomteleporter.cmd.teleport for /rtp tp."));
	}

	// Places a tag sign as an op, checks the recoloured tag line, clicks it and checks the group line's teleport.
	private void signOnLines(Map<String, Object> config, String lines, int tag, String coloured) throws Exception {
		TestServer t = new TestServer(config);
		t.run("join Steve op", "move Steve 40.5 4 40.5", "Steve /rtp add s grp", "move Steve 0.5 4 0.5");
		t.run("sign Steve 5 4 5 " + lines);
		assertEquals(coloured, line(t, 5, 5, tag));
		String o = t.run("click Steve 5 4 5", "tick 1");
		assertTrue(o, o.contains("Steve: You were teleported."));
		assertEquals(40.5, t.where("Steve").getX(), 0);
	}

	// Tag on line 4 puts an equal group line on 3; a colour code char; the tag off tag_line is left alone.
	@Test
	public void signLinesAndColourFromConfig() throws Exception {
		signOnLines(Map.of("sign.tag_line", 4, "sign.group_line", 4, "sign.active_color", "a"), "||grp|[RTP]", 3, "\u00A7a[RTP]");
		TestServer t = new TestServer();
		t.run("join Steve op", "sign Steve 5 4 5 [RTP]|grp||");
		assertEquals("[RTP]", line(t, 5, 5, 0));
	}

	// Invalid tag_line becomes 2, invalid group_line 3, a group on the tag's line the next; valid lines are kept.
	@Test
	public void invalidSignLinesAreCorrected() throws Exception {
		signOnLines(Map.of("sign.tag_line", 5, "sign.group_line", 4), "|[RTP]||grp", 1, "\u00A71[RTP]");
		signOnLines(Map.of("sign.tag_line", 1, "sign.group_line", 1), "[RTP]|grp||", 0, "\u00A71[RTP]");
		signOnLines(Map.of("sign.tag_line", 1, "sign.group_line", 0), "[RTP]||grp|", 0, "\u00A71[RTP]");
	}

	// Keys of lang/<language>.yml are used, missing ones come from the bundled en.
	@Test
	public void languageFileWithFallbackToEnglish() throws Exception {
		TestServer t = new TestServer(Map.of("language", "xx"));
		t.write("lang/xx.yml", "failInvalid: 'Hier gibt es nichts.'\n");
		t.run("stop");
		String o = new TestServer(t.root, null).run("join Alex randomteleporter.cmd.teleport", "Alex /rtp tp", "Alex /rtp tp a b");
		assertTrue(o, o.contains("Main language set to xx!"));
		assertTrue(o, o.contains("Alex: Hier gibt es nichts."));
		assertTrue(o, o.contains("Alex: Wrong syntax: /rtp tp a b. See /rtp teleport?."));
	}

	// A log_depth of FEW hides NORMAL lines but keeps FEW ones.
	@Test
	public void logDepthHidesDeeperLines() throws Exception {
		String o = new TestServer(Map.of("log_depth", "FEW")).run();
		assertFalse(o, o.contains("Main setup done!"));
		assertTrue(o, o.contains("[WARNING] [RandomTeleporter] No data for 'Teleports:' in the config!"));
	}

	// A lower-case depth is read; an invalid one warns and falls back to NORMAL.
	@Test
	public void logDepthMuchAndInvalid() throws Exception {
		String o = new TestServer(Map.of("log_depth", "much")).run();
		assertTrue(o, o.contains("[INFO] [RandomTeleporter] Command teleport from /rtp loaded!"));
		assertTrue(o, o.contains("Command help from /randomteleporter loaded!"));
		o = new TestServer(Map.of("log_depth", "LOUD")).run();
		assertTrue(o, o.contains("[WARNING] [RandomTeleporter] 'LOUD' is not a valid log depth!"));
		assertTrue(o, o.contains("Main setup done!"));
		assertFalse(o, o.contains("loaded!"));
	}
}
