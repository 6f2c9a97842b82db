package com.wordpress.dorneza.RandomTeleporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

public class AdminCommandsTest {

	// add stores a location at the player on a server without teleports; taken name and console refused
	@Test
	public void addStoresLocationWherePlayerStands() throws Exception {
		TestServer t = new TestServer();
		String out = t.run("join Steve op", "console /rtp add x", "move Steve 3.5 4 -7.5", "Steve /rtp a spawn");
		assertTrue(out, out.contains("CONSOLE: CONSOLE tried to use /rtp add x, but this needs to be done by a player."));
		assertTrue(out, out.contains("Steve: Location spawn added to group default with chance 1."));
		assertTrue(t.read("config.yml").contains("position: world<>3.5:4.0:-7.5:0.0:0.0"));
		assertFalse(t.read("config.yml").contains("  x:\n"));
		out = t.run("move Steve 0.5 4 0.5", "Steve /rtp add spawn");
		assertTrue(out, out.contains("Steve: A teleport named spawn exists already."));
		assertTrue(t.read("config.yml").contains("position: world<>3.5:4.0:-7.5:0.0:0.0"));
	}

	// combine adds the bounding box of two teleports as an area, keeping both
	@Test
	public void combineAddsBoundingBoxArea() throws Exception {
		TestServer t = new TestServer();
		t.run("join Steve op", "move Steve 10.5 4 0.5", "Steve /rtp add a", "move Steve 0.5 6 20.5", "Steve /rtp add b");
		String out = t.run("Steve /rtp combine a b box g 2", "Steve /rtp list");
		assertTrue(out, out.contains("Steve: Area box combined into group g with chance 2."));
		assertTrue(t.read("config.yml").contains("position: world<>0:4:0<>10:6:20"));
		assertTrue(out, out.contains("Teleports, page 1/1:"));
		assertTrue(out, out.contains("a - Location") && out.contains("b - Location"));
	}

	// remove drops the teleport from the list and the config
	@Test
	public void removeDropsTeleport() throws Exception {
		TestServer t = new TestServer();
		t.run("join Steve op", "Steve /rtp add a", "Steve /rtp add b");
		String out = t.run("Steve /rtp remove a", "Steve /rtp reload", "Steve /rtp list");
		assertTrue(out, out.contains("Steve: Teleport a was removed."));
		assertFalse(out, out.contains("a - Location"));
		assertTrue(out, out.contains("b - Location"));
	}

	// remove: an unknown name is named; a group added after removing all teleports draws from its own chance only
	@Test
	public void removeUnknownAndRefillGroup() throws Exception {
		TestServer t = new TestServer();
		String out = t.run("join Steve op", "Steve /rtp add a 100", "Steve /rtp remove ghost", "Steve /rtp remove a");
		assertTrue(out, out.contains("Steve: There is no teleport named ghost."));
		out = t.run("move Steve 5.5 4 5.5", "Steve /rtp add b", "move Steve 0.5 4 0.5", "Steve /rtp tp", "tick 1");
		assertTrue(out, out.contains("Steve: You were teleported."));
		t.assertAt("Steve", 5.5, 4, 5.5);
	}

	// list shows each teleport with type, group and chance
	@Test
	public void listShowsTeleports() throws Exception {
		TestServer t = new TestServer();
		String out = t.run("join Steve op", "Steve /rtp add a vip 3", "Steve /rtp list");
		assertTrue(out, out.contains("Steve: Teleports, page 1/1:\nSteve: a - Location in group vip, chance 3"));
	}

	// list: 8 a page, page count in the title, a numeric argument is the page, a word the group
	@Test
	public void listPagesAndFiltersByGroup() throws Exception {
		TestServer t = new TestServer();
		t.run("join Steve op");
		for (int i = 0; i < 10; i++) {
			t.run("Steve /rtp add t" + i);
		}
		String out = t.run("Steve /rtp list");
		assertTrue(out, out.contains("page 1/2:"));
		assertEquals(out, 8, TestServer.count(out, " - Location"));
		out = t.run("Steve /rtp l 2");
		assertTrue(out, out.contains("page 2/2:"));
		assertEquals(out, 2, TestServer.count(out, " - Location"));
		assertTrue(out, out.contains("t8 - ") && out.contains("t9 - "));
		out = t.run("Steve /rtp add v vip", "Steve /rtp list vip");
		assertTrue(out, out.contains("page 1/1:"));
		assertEquals(out, 1, TestServer.count(out, " - Location"));
		assertTrue(out, out.contains("v - Location in group vip, chance 1"));
	}

	// reload reads teleports written into config.yml by hand
	@Test
	public void reloadReadsConfigFromDisk() throws Exception {
		TestServer t = new TestServer();
		t.write("config.yml", t.read("config.yml").replace("Teleports: {}", "Teleports:\n  hand:\n    position: world<>5:4:5\n"));
		String out = t.run("join Steve op", "Steve /rtp list");
		assertFalse(out, out.contains("hand"));
		out = t.run("Steve /rtp reload", "Steve /rtp list");
		assertTrue(out, out.contains("Steve: RandomTeleporter was reloaded."));
		assertTrue(out, out.contains("hand - Location in group default, chance 1"));
	}

	// reload teleports leaves the settings (language) alone, reload settings leaves the teleports alone
	@Test
	public void reloadTargetsTeleportsOrSettings() throws Exception {
		TestServer t = new TestServer();
		t.write("lang/xx.yml", "reload: Neu geladen.\n");
		t.write("config.yml", t.read("config.yml").replace("language: en", "language: xx")
				.replace("Teleports: {}", "Teleports:\n  hand:\n    position: world<>5:4:5\n"));
		String out = t.run("join Steve op", "Steve /rtp reload teleports", "Steve /rtp list");
		assertTrue(out, out.contains("Steve: RandomTeleporter was reloaded."));
		assertTrue(out, out.contains("hand - Location"));
		t.write("config.yml", t.read("config.yml").replace("Teleports:", "Teleports:\n  hand2:\n    position: world<>6:4:6"));
		out = t.run("Steve /rtp reload settings", "Steve /rtp list");
		assertTrue(out, out.contains("Steve: Neu geladen."));
		assertTrue(out, out.contains("hand - Location"));
		assertFalse(out, out.contains("hand2"));
	}

	// add with a WorldEdit selection: an area, or a location for a single column under 5 blocks
	@Test
	public void addFromSelection() throws Exception {
		TestServer t = new TestServer("WorldEdit");
		String out = t.run("join Steve op", "select Steve 9 6 9 0 4 0", "Steve /rtp add box",
				"select Steve 3 4 7 3 5 7", "Steve /rtp add two",
				"select Steve 3 8 7 3 4 7", "Steve /rtp add five",
				"select Steve 3 4 7 3 9 7", "Steve /rtp add six col", "Steve /rtp tp col", "tick 1");
		assertTrue(out, out.contains("Steve: Area box added"));
		assertTrue(out, out.contains("Steve: Location two added"));
		assertTrue(out, out.contains("Steve: Location five added"));
		assertTrue(out, out.contains("Steve: Area six added"));
		String config = t.read("config.yml");
		assertTrue(config, config.contains("position: world<>0:4:0<>9:6:9"));
		assertTrue(config, config.contains("position: world<>3.5:4.0:7.5:0.0:0.0"));
		assertTrue(config, config.contains("position: world<>3.5:5.0:7.5:0.0:0.0"));
		assertTrue(config, config.contains("position: world<>3:4:7<>3:9:7"));
		// a one block wide area is searched in its only column
		assertEquals(3.5, t.where("Steve").getX(), 0);
		assertEquals(7.5, t.where("Steve").getZ(), 0);
	}

	// add: a lone numeric second argument is the chance, else the group; a bad chance is 1; wrong counts refused
	@Test
	public void addParsesGroupAndChance() throws Exception {
		TestServer t = new TestServer();
		String out = t.run("join Steve op", "Steve /rtp add a 5", "Steve /rtp add b vip", "Steve /rtp add c vip 3",
				"Steve /rtp add d vip x", "Steve /rtp add", "Steve /rtp add e f 2 g");
		assertTrue(out, out.contains("Location a added to group default with chance 5."));
		assertTrue(out, out.contains("Location b added to group vip with chance 1."));
		assertTrue(out, out.contains("Location c added to group vip with chance 3."));
		assertTrue(out, out.contains("Location d added to group vip with chance 1."));
		assertEquals(out, 2, TestServer.count(out, "Wrong syntax: /rtp add"));
		assertFalse(out, out.contains(" e added"));
	}

	// combine refuses missing names (each named), the same name twice, two worlds and a taken name
	@Test
	public void combineRefusals() throws Exception {
		TestServer t = new TestServer();
		String out = t.run("join Steve op", "Steve /rtp add a", "Steve /rtp add b", "world other", "move Steve 0.5 4 0.5 other",
				"Steve /rtp add o", "Steve /rtp combine x y n", "Steve /rtp combine a a n", "Steve /rtp combine a o n",
				"Steve /rtp combine a b b", "Steve /rtp list");
		assertTrue(out, out.contains("Steve: There is no teleport named x.\nSteve: There is no teleport named y."));
		assertTrue(out, out.contains("Steve: A teleport can not be combined with itself."));
		assertFalse(out, out.contains("Missing message"));
		assertTrue(out, out.contains("Steve: Both teleports must be in the same world."));
		assertTrue(out, out.contains("Steve: A teleport named b exists already."));
		assertFalse(out, out.contains("n - ") || out.contains("Area"));
	}

	// hand-written positions load with their type and coordinates; unknown world, bad number, 4 coordinates are skipped
	@Test
	public void positionStringsDecode() throws Exception {
		TestServer t = new TestServer(Map.of("Teleports.p5.position", "world<>1.5:4:2.5:90:10", "Teleports.p3.position", "world<>1:4:2",
				"Teleports.p3.group", "o", "Teleports.ar.position", "world<>0:4:0<>5:4:5", "Teleports.ar.group", "o",
				"Teleports.bw.position", "nowhere<>1:4:2", "Teleports.bn.position", "world<>1:a:2", "Teleports.b4.position", "world<>1:4:2:90"));
		String out = t.run("join Steve op", "Steve /rtp list");
		for (String bad : new String[] { "bw", "bn", "b4" }) {
			assertTrue(out, out.contains("Teleport named '" + bad + "' is not valid!"));
			assertFalse(out, out.contains(bad + " - "));
		}
		assertTrue(out, out.contains("p5 - Location in group default"));
		assertTrue(out, out.contains("p3 - Location in group o"));
		assertTrue(out, out.contains("ar - Area in group o"));
		t.run("Steve /rtp tp", "tick 1");
		t.assertAt("Steve", 1.5, 4, 2.5);
		assertEquals(90f, t.where("Steve").getYaw(), 0);
	}

	// teleports written by add and combine read back by reload with type, group, chance and position
	@Test
	public void addedTeleportsSurviveReload() throws Exception {
		TestServer t = new TestServer();
		t.run("join Steve op", "Steve /rtp add a", "move Steve 2.5 4 -3.5", "Steve /rtp add home vip 3", "Steve /rtp combine a home box g 2");
		String out = t.run("Steve /rtp reload", "Steve /rtp list", "move Steve 0.5 4 0.5", "Steve /rtp tp vip", "tick 1");
		assertTrue(out, out.contains("home - Location in group vip, chance 3"));
		assertTrue(out, out.contains("box - Area in group g, chance 2"));
		assertTrue(out, out.contains("a - Location in group default, chance 1"));
		t.assertAt("Steve", 2.5, 4, -3.5);
	}
}
