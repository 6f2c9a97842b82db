package com.wordpress.dorneza.RandomTeleporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Assert;

import standin.Server;

/**
 * The plug-in started from target/classes (its plugin.yml) on the stand-in server, in a fresh
 * folder, driven by the server's host actions.
 */
public class TestServer {
	public final File root;
	public final File data;
	public final Server server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int read;

	/** Starts the plug-in with the stand-ins named; config values given are written over the bundled config.yml first. */
	public TestServer(Map<String, Object> config, String... standIns) throws Exception {
		this(Files.createTempDirectory("rtp").toFile(), config, standIns);
	}

	/** Starts the plug-in in the folder given, as a server started again there does. */
	public TestServer(File root, Map<String, Object> config, String... standIns) throws Exception {
		this.root = root;
		data = new File(root, "plugins/RandomTeleporter");
		if (config != null && !config.isEmpty()) {
			YamlConfiguration yml = new YamlConfiguration();
			yml.loadFromString(new String(Files.readAllBytes(new File("target/classes/config.yml").toPath()), StandardCharsets.UTF_8));
			config.forEach(yml::set);
			write("config.yml", yml.saveToString());
		}
		server = new Server(root, new PrintStream(out, true, "UTF-8"));
		server.start(new File("target/classes"), standIns);
	}

	public TestServer(String... standIns) throws Exception {
		this(null, standIns);
	}

	/** Runs the host actions and returns what the server printed meanwhile. */
	public String run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
		String all = new String(out.toByteArray(), StandardCharsets.UTF_8);
		String recent = all.substring(read);
		read = all.length();
		return recent;
	}

	/** How often the text holds the part. */
	public static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	public Location where(String player) {
		return server.online.get(player).getLocation();
	}

	/** Asserts that the player stands exactly there. */
	public void assertAt(String player, double x, double y, double z) {
		Location at = where(player);
		Assert.assertEquals(x + " " + y + " " + z, at.getX() + " " + at.getY() + " " + at.getZ());
	}

	public String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8);
	}

	public void write(String path, String text) throws IOException {
		File file = new File(data, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
