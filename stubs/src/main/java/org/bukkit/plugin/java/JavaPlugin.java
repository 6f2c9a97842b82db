/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private PluginDescriptionFile description;
	private File dataFolder;
	private Logger logger;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/** Gives the plug-in its description, data folder and commands; the stand-in server calls it before onEnable. */
	public final void init(PluginDescriptionFile description, File dataFolder) {
		this.description = description;
		this.dataFolder = dataFolder;
		final String prefix = "[" + description.getName() + "] ";
		logger = new Logger(description.getName(), null) {
			@Override
			public void log(LogRecord record) {
				record.setMessage(prefix + record.getMessage());
				super.log(record);
			}
		};
		logger.setParent(Logger.getLogger(""));
		for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
			Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
			List<String> list = new ArrayList<String>();
			if (aliases instanceof List) {
				for (Object alias : (List<?>) aliases) {
					list.add(String.valueOf(alias));
				}
			} else if (aliases != null) {
				list.add(String.valueOf(aliases));
			}
			commands.put(entry.getKey(), new PluginCommand(entry.getKey(), Collections.unmodifiableList(list)));
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public String getName() {
		return description.getName();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	/** The command of plugin.yml with this name, or null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	/** Reads a file packed with the plug-in, or null when there is none. */
	public InputStream getResource(String path) {
		return getClass().getClassLoader().getResourceAsStream(path);
	}

	/** Copies a file packed with the plug-in into its data folder, keeping a file already there unless replace is set. */
	public void saveResource(String path, boolean replace) {
		InputStream in = getResource(path);
		if (in == null) {
			throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
		}
		File out = new File(dataFolder, path);
		try (InputStream stream = in) {
			if (!out.exists() || replace) {
				out.getParentFile().mkdirs();
				Files.copy(stream, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Could not save " + out, e);
		}
	}
}
