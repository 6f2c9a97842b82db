package com.wordpress.dorneza.RandomTeleporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wordpress.dorneza.RandomTeleporter.utilities.SMiscUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.Test;

public class TeleportTest {

	/** A server with the location "s" (40.5 4 40.5, group default) and the config values given as key, value pairs. */
	private static TestServer start(Object... config) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("Teleports.s.position", "world<>40.5:4:40.5");
		for (int i = 0; i < config.length; i += 2) {
			map.put((String) config[i], config[i + 1]);
		}
		return new TestServer(map);
	}

	/** Host actions setting every block of the box to the material. */
	private static String[] box(int x1, int y1, int z1, int x2, int y2, int z2, String material) {
		List<String> lines = new ArrayList<String>();
		for (int x = x1; x <= x2; x++)
			for (int y = y1; y <= y2; y++)
				for (int z = z1; z <= z2; z++)
					lines.add("block world " + x + " " + y + " " + z + " " + material);
		return lines.toArray(new String[0]);
	}

	private static void assertStandsIn(TestServer t, String group, Material material) {
		String out = t.run("Steve /rtp tp " + group, "tick 1");
		assertTrue(out, out.contains("Steve: You were teleported."));
		Location at = t.where("Steve");
		assertEquals(4, at.getY(), 0);
		assertEquals(material, at.getWorld().getBlockAt(at.getBlockX(), 4, at.getBlockZ()).getType());
	}

	/** Sets the config key to true in config.yml and reloads the settings. */
	private static void enable(TestServer t, String key) throws Exception {
		t.write("config.yml", t.read("config.yml").replace(key + ": false", key + ": true"));
		t.run("console /rtp reload settings");
	}

	// Teleport, t and tp send the player to the group's teleport; an empty group fails.
	@Test
	public void teleportSendsThePlayerToTheGroupsTeleport() throws Exception {
		TestServer t = start("Teleports.g.position", "world<>-20.5:4:7.5", "Teleports.g.group", "g");
		t.run("join Steve op");
		String out = t.run("Steve /rtp teleport", "tick 1");
		assertTrue(out, out.contains("Steve: You were teleported."));
		t.assertAt("Steve", 40.5, 4, 40.5);
		t.run("Steve /rtp t g", "tick 1");
		t.assertAt("Steve", -20.5, 4, 7.5);
		t.run("Steve /rtp tp", "tick 1");
		t.assertAt("Steve", 40.5, 4, 40.5);
		out = t.run("Steve /rtp tp none", "tick 1");
		assertTrue(out, out.contains("Steve: There is no teleport for this group."));
		t.assertAt("Steve", 40.5, 4, 40.5);
	}

	// A joiner's next teleport follows the inviter to the last spot kept in tpData.yml.
	@Test
	public void joinerFollowsTheInvitersLastSpot() throws Exception {
		TestServer t = new TestServer(Map.of("Teleports.g.position", "world<>-20.5:4:7.5", "Teleports.g.group", "g"));
		t.run("join Steve op", "join Alex randomteleporter.cmd.teleport randomteleporter.cmd.join", "Steve /rtp tp g", "tick 1");
		String out = t.run("Steve /rtp invite Alex", "Alex /rtp join Steve");
		assertTrue(out, out.contains("Alex: Steve invites you to follow."));
		assertTrue(out, out.contains("Steve: Alex follows you now."));
		out = t.run("Alex /rtp tp", "tick 100");
		assertTrue(out, out.contains("Alex: You will follow Steve in 5.0 seconds."));
		assertTrue(out, out.contains("Alex: You followed Steve."));
		t.assertAt("Alex", -20.5, 4, 7.5);
		t.run("stop");
		assertTrue(t.read("tpData.yml"), t.read("tpData.yml").contains("lastTP: world<>-20.5:4.0:7.5"));
	}

	// Moving past move_tolerance or taking damage cancels the pending teleport.
	@Test
	public void moveOrDamageCancelsThePendingTeleport() throws Exception {
		TestServer t = start();
		t.run("join Alex randomteleporter.cmd.teleport");
		String out = t.run("Alex /rtp tp", "move Alex 2.5 4 0.5", "tick 100");
		assertTrue(out, out.contains("Alex: You moved, the teleport was cancelled."));
		t.assertAt("Alex", 2.5, 4, 0.5);
		out = t.run("Alex /rtp tp", "damage Alex", "tick 100");
		assertTrue(out, out.contains("Alex: You took damage, the teleport was cancelled."));
		assertFalse(out, out.contains("You were teleported"));
		t.assertAt("Alex", 2.5, 4, 0.5);
	}

	// Quitting cancels the pending teleport and ends the player's joins.
	@Test
	public void quitClearsThePendingTeleportAndJoins() throws Exception {
		TestServer t = start();
		t.run("join Steve op", "join Bob op", "join Alex randomteleporter.cmd.teleport", "Steve /rtp tp", "tick 1");
		String out = t.run("Alex /rtp tp", "quit Alex", "tick 100", "join Alex randomteleporter.cmd.teleport");
		assertFalse(out, out.contains("You were teleported"));
		out = t.run("Alex /rtp tp");
		assertTrue(out, out.contains("Alex: You will be teleported in 5.0 seconds."));
		out = t.run("Steve /rtp invite Bob", "Bob /rtp join Steve", "quit Steve", "Bob /rtp tp");
		assertTrue(out, out.contains("Bob: You follow Steve now."));
		assertTrue(out, out.contains("Bob: You will be teleported in"));
	}

	// The delay counts in seconds and waits 100 ticks; the cooldown tells the seconds left; both have bypass permissions.
	@Test
	public void delayAndCooldownCountSecondsAndCanBeBypassed() throws Exception {
		TestServer t = start();
		t.run("join Alex randomteleporter.cmd.teleport", "join Bob randomteleporter.cmd.teleport randomteleporter.bypass.delay randomteleporter.bypass.cooldown");
		String out = t.run("Alex /rtp tp", "tick 99");
		assertTrue(out, out.contains("Alex: You will be teleported in 5.0 seconds."));
		t.assertAt("Alex", 0.5, 4, 0.5);
		t.run("tick 1");
		t.assertAt("Alex", 40.5, 4, 40.5);
		out = t.run("Alex /rtp tp");
		Matcher m = Pattern.compile("Alex: You have to wait (\\S+) more seconds").matcher(out);
		assertTrue(out, m.find());
		double left = Double.parseDouble(m.group(1));
		assertTrue(out, left > 55 && left <= 60);

		out = t.run("Bob /rtp tp", "tick 1");
		assertTrue(out, out.contains("Bob: You will be teleported in 0.0 seconds."));
		t.assertAt("Bob", 40.5, 4, 40.5);
		out = t.run("Bob /rtp tp");
		assertTrue(out, out.contains("Bob: You will be teleported in 0.0 seconds."));
		assertFalse(out, out.contains("wait"));
	}

	// One pending teleport at a time; a move within move_tolerance and damage with damage_tolerance keep it.
	@Test
	public void onePendingTeleportKeptByToleratedMoveAndDamage() throws Exception {
		TestServer t = start("damage_tolerance", true);
		t.run("join Alex randomteleporter.cmd.teleport");
		String out = t.run("Alex /rtp tp", "Alex /rtp tp", "move Alex 0.5 4 1.2", "damage Alex", "tick 100");
		assertTrue(out, out.contains("Alex: You are already waiting for a teleport."));
		assertFalse(out, out.contains("cancelled"));
		assertTrue(out, out.contains("Alex: You were teleported."));
		t.assertAt("Alex", 40.5, 4, 40.5);
	}

	// Unknown players answer failPlayerMiss; a join without invite tells the joiner and follows nobody.
	@Test
	public void inviteAndJoinRefuseUnknownPlayersAndUninvitedJoins() throws Exception {
		TestServer t = start("Teleports.g.position", "world<>-20.5:4:7.5", "Teleports.g.group", "g");
		t.run("join Steve op", "join Alex op", "Steve /rtp tp g", "tick 1");
		String out = t.run("Steve /rtp invite nobody", "Steve /rtp join nobody");
		assertEquals(out, 2, TestServer.count(out, "Steve: No online player is named nobody."));
		out = t.run("Alex /rtp join Steve", "Alex /rtp tp", "tick 1");
		assertTrue(out, out.contains("Alex: Steve has not invited you."));
		t.assertAt("Alex", 40.5, 4, 40.5);
	}

	// Player names are matched through a sort that drops names equal but for case, and leaves no stale entries.
	@Test
	public void sortWithoutDoublesKeepsOnlyTheSortedNames() {
		assertEquals(Arrays.asList("a", "b"), SMiscUtil.doMergeSortString(Arrays.asList("b", "a", "A"), true));
	}

	// An area sets the player on the surface, two free blocks over the ground, centred on a column of the box.
	@Test
	public void areaSetsThePlayerOnTheSurfaceInsideTheBox() throws Exception {
		TestServer t = new TestServer(Map.of("Teleports.a.position", "world<>20:0:-30<>23:20:-27"));
		t.run("join Steve op");
		for (int i = 0; i < 5; i++) {
			t.run("Steve /rtp tp", "tick 1");
			Location at = t.where("Steve");
			assertEquals(4, at.getY(), 0);
			assertTrue(at.getX() + "", at.getX() >= 20.5 && at.getX() <= 23.5 && at.getX() % 1 == 0.5);
			assertTrue(at.getZ() + "", at.getZ() >= -29.5 && at.getZ() <= -26.5 && at.getZ() % 1 == -0.5);
		}
	}

	// Avoided ground leaves no spot (failInvalid after the tries); midair then allows air as ground.
	@Test
	public void avoidedGroundFailsButMidairStandsOnAir() throws Exception {
		TestServer t = new TestServer(Map.of("Teleports.a.position", "world<>0:0:0<>2:10:2"));
		t.run(box(0, 3, 0, 2, 3, 2, "CACTUS"));
		t.run("join Steve op");
		String out = t.run("Steve /rtp tp", "tick 1");
		assertTrue(out, out.contains("No valid spot in 'default:a' could be found within 100 tries!"));
		assertTrue(out, out.contains("Steve: There is no teleport for this group."));
		enable(t, "midair");
		t.run("Steve /rtp tp", "tick 1");
		Location at = t.where("Steve");
		assertTrue(at.getY() + "", at.getY() >= 5);
		assertEquals(Material.AIR, at.getWorld().getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ()).getType());
	}

	// Water and lava count as free blocks only when water or lava is true.
	@Test
	public void waterAndLavaAreFreeOnlyWhenAllowed() throws Exception {
		TestServer t = new TestServer(Map.of("Teleports.w.position", "world<>0:0:0<>2:10:2", "Teleports.w.group", "w",
				"Teleports.l.position", "world<>10:0:0<>12:10:2", "Teleports.l.group", "l"));
		t.run(box(0, 4, 0, 2, 5, 2, "WATER"));
		t.run(box(10, 4, 0, 12, 5, 2, "LAVA"));
		t.run("join Steve op");
		String out = t.run("Steve /rtp tp w", "tick 1", "Steve /rtp tp l", "tick 1");
		assertEquals(out, 2, TestServer.count(out, "Steve: There is no teleport for this group."));
		enable(t, "water");
		enable(t, "lava");
		assertStandsIn(t, "l", Material.LAVA);
		assertStandsIn(t, "w", Material.WATER);
	}

	// An area one block high finds the spot in it; one high above the ground sends nobody below it; underground does not throw.
	@Test
	public void areaSearchStaysWithinTheAreasHeight() throws Exception {
		TestServer t = new TestServer(Map.of("Teleports.a.position", "world<>10:4:10<>14:4:14", "Teleports.a.group", "a",
				"Teleports.h.position", "world<>0:10:0<>2:20:2", "Teleports.h.group", "h"));
		t.run("join Steve op");
		String out = t.run("Steve /rtp tp a", "tick 1", "Steve /rtp tp h", "tick 1");
		assertEquals(out, 1, TestServer.count(out, "Steve: You were teleported."));
		assertEquals(4, t.where("Steve").getY(), 0);
		assertTrue(t.where("Steve").getX() > 10);
		enable(t, "underground");
		out = t.run("Steve /rtp tp a", "tick 1");
		assertFalse(out, out.contains("internal error"));
	}

	// Underground searches up and down from its start, so one try always finds the surface.
	@Test
	public void undergroundSearchesBothWays() throws Exception {
		TestServer t = new TestServer(Map.of("Teleports.a.position", "world<>0:0:0<>2:5:2", "underground", true, "tries", 1));
		t.run("join Steve op");
		for (int i = 0; i < 8; i++) {
			String out = t.run("Steve /rtp tp", "tick 1");
			assertTrue(out, out.contains("Steve: You were teleported."));
			assertEquals(4, t.where("Steve").getY(), 0);
		}
	}

	// Factions and GriefPrevention claims are no destination from the start, unless factionsClaim or griefPrevetionClaim.
	@Test
	public void claimsAreAvoidedUnlessAllowed() throws Exception {
		TestServer t = new TestServer(Map.of("Teleports.f.position", "world<>0:0:0<>10:10:10", "Teleports.f.group", "f",
				"Teleports.p.position", "world<>100:0:100<>110:10:110", "Teleports.p.group", "p"), "Factions", "GriefPrevention");
		t.run("faction world 5 5 Red", "gpclaim world 100 100 110 110", "join Steve op");
		String out = t.run("Steve /rtp tp f", "tick 1", "Steve /rtp tp p", "tick 1");
		assertEquals(out, 2, TestServer.count(out, "Steve: There is no teleport for this group."));
		t.assertAt("Steve", 0.5, 4, 0.5);
		enable(t, "factionsClaim");
		enable(t, "griefPrevetionClaim");
		t.run("Steve /rtp tp p", "tick 1");
		assertTrue(t.where("Steve").getX() > 100);
		t.run("Steve /rtp tp f", "tick 1");
		assertTrue(t.where("Steve").getX() < 11);
	}

	// After every teleport is removed, a new one owns the whole chance range of its group.
	@Test
	public void newTeleportAfterRemovingAllAlwaysWins() throws Exception {
		TestServer t = start();
		t.run("join Steve op", "Steve /rtp remove s", "move Steve 20.5 4 20.5", "Steve /rtp add b", "move Steve 0.5 4 0.5");
		for (int i = 0; i < 12; i++) {
			String out = t.run("Steve /rtp tp", "tick 1");
			assertTrue(out, out.contains("Steve: You were teleported."));
			t.assertAt("Steve", 20.5, 4, 20.5);
		}
	}
}
