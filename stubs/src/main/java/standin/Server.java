/*
 * Stand-in for a Minecraft server, the host's part and no more: it loads one plug-in from its jar's
 * plugin.yml with a class loader of its own, gives it the data folder plugins/<name>, enables it, and
 * then takes host actions, one a line (see README.md). It prints every message a player or the
 * console is sent, prefixed with the receiver's name, and every log line.
 */
package standin;

import com.massivecraft.factions.Factions;
import com.massivecraft.factions.entity.BoardColls;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.mcore.ps.PS;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {
	public final PluginManager pluginManager = new PluginManager();
	public final Map<String, World> worlds = new LinkedHashMap<String, World>();
	public final Map<String, Player> online = new LinkedHashMap<String, Player>();
	public final Map<String, Player> known = new LinkedHashMap<String, Player>();
	public final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print(getName(), message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};
	private final File root;
	private final PrintStream out;
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;

	/** A server whose plug-ins keep their data under root/plugins, printing to out. */
	public Server(File root, final PrintStream out) {
		this.root = root;
		this.out = out;
		Bukkit.setServer(this);
		worlds.put("world", new World("world"));
		Logger logger = Logger.getLogger("");
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + strip(record.getMessage()));
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace(out);
				}
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/** Loads the named stand-in plug-ins (Factions, WorldEdit, GriefPrevention), then the plug-in in the jar or folder, and enables them. */
	public void start(File plugin, String... standIns) throws Exception {
		for (String name : standIns) {
			JavaPlugin standIn = name.equals("Factions") ? new Factions() : name.equals("WorldEdit") ? new WorldEditPlugin() : new GriefPrevention();
			add(standIn, new PluginDescriptionFile(name, "stand-in", standIn.getClass().getName()));
		}
		URLClassLoader loader = new URLClassLoader(new URL[] { plugin.toURI().toURL() }, getClass().getClassLoader()) {
			// The plug-in's own classes and files come first, as each plug-in has its own loader.
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded != null) {
						return loaded;
					}
					try {
						return findClass(name);
					} catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}

			@Override
			public URL getResource(String name) {
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		};
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		add((JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance(), description);
		for (JavaPlugin each : plugins) {
			Logger.getLogger("").info("Enabling " + each.getName() + " " + each.getDescription().getVersion());
			try {
				each.onEnable();
			} catch (Throwable e) {
				each.getLogger().log(java.util.logging.Level.SEVERE, "Error occurred while enabling " + each.getName(), e);
			}
		}
	}

	private void add(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.init(description, new File(root, "plugins/" + description.getName()));
		pluginManager.addPlugin(plugin);
		plugins.add(plugin);
	}

	/** Disables the plug-ins, the last loaded first. */
	public void stop() {
		for (int i = plugins.size() - 1; i >= 0; i--) {
			plugins.get(i).onDisable();
		}
	}

	public void print(String receiver, String message) {
		out.println(receiver + ": " + strip(message));
	}

	private static String strip(String text) {
		return text == null ? null : text.replaceAll("\u00A7.", "");
	}

	/** Runs a command line (without its slash) for the sender, as the server does. */
	public boolean dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		String label = words[0].toLowerCase();
		for (JavaPlugin plugin : plugins) {
			for (String name : plugin.getDescription().getCommands().keySet()) {
				PluginCommand command = plugin.getCommand(name);
				if (name.equals(label) || command.getAliases().contains(label)) {
					try {
						return command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
					} catch (Throwable e) {
						plugin.getLogger().log(java.util.logging.Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", e);
						sender.sendMessage("An internal error occurred while attempting to perform this command");
						return false;
					}
				}
			}
		}
		sender.sendMessage("Unknown command. Type \"/help\" for help.");
		return false;
	}

	public BukkitTask schedule(Runnable runnable, long delay) {
		Task task = new Task(runnable, tick + Math.max(1, delay));
		tasks.add(task);
		return task;
	}

	/** Lets the ticks pass, running each task when it is due. */
	public void tick(long count) {
		for (long i = 0; i < count; i++) {
			tick++;
			for (Task task : new ArrayList<Task>(tasks)) {
				if (task.due <= tick && tasks.remove(task)) {
					try {
						task.runnable.run();
					} catch (Throwable e) {
						Logger.getLogger("").log(java.util.logging.Level.WARNING, "A task threw an exception", e);
					}
				}
			}
		}
	}

	private class Task implements BukkitTask {
		final Runnable runnable;
		final long due;

		Task(Runnable runnable, long due) {
			this.runnable = runnable;
			this.due = due;
		}

		public void cancel() {
			tasks.remove(this);
		}
	}

	/** Takes one host action; false after stop. */
	public boolean run(String line) {
		String[] w = line.trim().split(" +");
		Player player = online.get(w[0].equals("join") || w.length < 2 ? "" : w[1]);
		switch (w[0]) {
			case "":
				return true;
			case "join":
				player = new Player(w[1], w.length > 2 && w[2].equals("op"), new HashSet<String>(Arrays.asList(w).subList(2, w.length)),
						new Location(worlds.get("world"), 0.5, 4, 0.5));
				online.put(w[1], player);
				known.put(w[1], player);
				return true;
			case "quit":
				pluginManager.callEvent(new PlayerQuitEvent(player));
				online.remove(w[1]).online = false;
				return true;
			case "move":
				Location to = new Location(w.length > 5 ? worlds.get(w[5]) : player.getLocation().getWorld(), d(w[2]), d(w[3]), d(w[4]));
				pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
				player.teleport(to);
				return true;
			case "damage":
				// Only the event is fired. No damage is applied afterwards, whether or not a
				// handler cancels it, unlike a real server.
				pluginManager.callEvent(new EntityDamageEvent(player));
				return true;
			case "sign":
				String[] lines = Arrays.copyOf(line.trim().split(" +", 6)[5].split("\\|", -1), 4);
				SignChangeEvent event = new SignChangeEvent(player, lines);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) {
					Block sign = player.getLocation().getWorld().setBlock(i(w[2]), i(w[3]), i(w[4]), Material.SIGN_POST);
					for (int n = 0; n < 4; n++) {
						sign.getState().setLine(n, lines[n] == null ? "" : lines[n]);
					}
				}
				return true;
			case "click":
				Block block = player.getLocation().getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4]));
				pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
				return true;
			case "where":
				Location at = player.getLocation();
				out.println(player.getName() + " is at " + at.getWorld().getName() + " " + at.getX() + " " + at.getY() + " " + at.getZ());
				return true;
			case "tick":
				tick(Long.parseLong(w[1]));
				return true;
			case "world":
				worlds.put(w[1], new World(w[1]));
				return true;
			case "block":
				worlds.get(w[1]).setBlock(i(w[2]), i(w[3]), i(w[4]), Material.valueOf(w[5]));
				return true;
			case "select":
				World world = player.getLocation().getWorld();
				((WorldEditPlugin) pluginManager.getPlugin("WorldEdit")).selections.put(w[1],
						new Selection(world, i(w[2]), i(w[3]), i(w[4]), i(w[5]), i(w[6]), i(w[7])));
				return true;
			case "faction":
				BoardColls.get().setFactionAt(PS.valueOf(new Location(worlds.get(w[1]), i(w[2]), 0, i(w[3]))), new Faction(w[4]));
				return true;
			case "gpclaim":
				((GriefPrevention) pluginManager.getPlugin("GriefPrevention")).dataStore.claims.add(new Claim(w[1], i(w[2]), i(w[3]), i(w[4]), i(w[5])));
				return true;
			case "stop":
				stop();
				return false;
			default:
				if (w.length > 1 && w[1].startsWith("/")) {
					dispatch(w[0].equalsIgnoreCase("console") ? console : online.get(w[0]), line.trim().substring(w[0].length()).trim().substring(1));
				} else {
					out.println("Unknown action: " + line);
				}
				return true;
		}
	}

	private static int i(String number) {
		return Integer.parseInt(number);
	}

	private static double d(String number) {
		return Double.parseDouble(number);
	}

	/** java -jar stubs-server.jar <plug-in jar> [Factions] [WorldEdit] [GriefPrevention]; host actions are read from standard input. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		server.start(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (!line.startsWith("#") && !server.run(line)) {
				return;
			}
		}
		server.stop();
	}
}
