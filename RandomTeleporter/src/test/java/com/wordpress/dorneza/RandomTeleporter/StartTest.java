/*
 * Starts a test server that has WorldEdit but neither Factions nor GriefPrevention, then checks
 * the files written on enable, the log line for each plugin hook, that both command names answer
 * with the help page, and that stopping writes tpData.yml again.
 */
package com.wordpress.dorneza.RandomTeleporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest {

	@Test
	public void enableWritesFilesRegistersCommandsAndHooksWhatIsThere() throws Exception {
		TestServer t = new TestServer("WorldEdit");
		String log = t.run();
		assertTrue(new File(t.data, "config.yml").isFile());
		assertTrue(new File(t.data, "lang/en.yml").isFile());
		assertTrue(new File(t.data, "tpData.yml").isFile());
		assertTrue(log, log.contains("WorldEdit found, support enabled!"));
		assertTrue(log, log.contains("Factions not found, support disabled!"));
		assertTrue(log, log.contains("GriefPrevention not found, support disabled!"));

		String help = t.run("console /rtp", "console /randomteleporter help");
		assertEquals(help, 2, TestServer.count(help, "RandomTeleporter help, page 1/1:"));
		assertFalse(help, help.contains("Unknown command"));

		// Deleting the file first shows that the stop, not the earlier enable, writes it.
		new File(t.data, "tpData.yml").delete();
		t.run("stop");
		assertTrue(new File(t.data, "tpData.yml").isFile());
	}
}
