/*
 * Loads a language YAML file into a shared configuration and turns message keys into lines sent to
 * one sender, to online players, through a Bukkit broadcast or into the log. update picks the
 * language file, copies the bundled copy to the data folder when it is absent, and layers the
 * bundled default language under it, so lookups fall back to default text for keys the chosen file
 * lacks. The key-based senders go through getMsg, which reads a key as a list or a single string
 * via getRaw and then applies placeholder replacement. A key holding only an empty string marks a
 * message those senders deliberately skip.
 */
package com.wordpress.dorneza.RandomTeleporter.utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class DLangUtil {
	private DYmlUtil ymlUtil = DYmlUtil.get();
	private DLogUtil log = DLogUtil.get();
	
	/**
	 * Single shared instance; the constructor stores itself here, so creating another instance
	 * replaces what get returns.
	 */
	private static DLangUtil inst;
	
	public DLangUtil() {
		inst = this;
		// Starts with an empty configuration, so lookups before the first update yield 'Missing
		// message' lines instead of failing.
		this.messages = new YamlConfiguration();
	}

	public static DLangUtil get() {
		if(inst == null)
		    new DLangUtil();
		return inst;
	}
	
	private FileConfiguration messages = null;
	
	/**
	 * The outcome is tracked in mainLang: 'normal' uses the requested file, 'default' uses the
	 * bundled default, and 'null' leaves the previously loaded messages in place.
	 */
	public void update(String lang) {
		String extension = ".yml";
		// Accepts both 'de' and 'de.yml'; the extension is stripped here and appended again when
		// building paths.
		if (lang != null) { lang = lang.replace(extension, ""); }
		
		String defaultLangFile = "en";
		String resourcePath = "lang" + File.separator;
		FileConfiguration messages = null, defaults = null;
		String mainLang = "normal";
		
		// A custom name becomes the default-layer language only when the jar bundles it; otherwise
		// defaults stay on 'en' while the custom file is still read from the data folder below.
		if (lang != null && !lang.isEmpty()) { if(this.ymlUtil.hasResource(resourcePath+lang+extension)) { defaultLangFile = lang; }}
		else {
			log.l(ChatColor.RED+"Could not load custom language data! Retry with default language ...", Level.SEVERE, DLogUtil.Depth.FEW);
			lang = defaultLangFile;
			mainLang = "default";
		}
		
		// For a bundled language the jar copy is written out only if no local file exists, then
		// both language_version values are compared; a missing key reads as 0, so a local file
		// without one counts as outdated.
		if(this.ymlUtil.hasResource(resourcePath+lang+extension)) {
			this.ymlUtil.saveDefaultResource(resourcePath+lang+extension);
			double internalV = this.ymlUtil.getDefaultConfiguration(resourcePath+lang+extension).getDouble("language_version");
			double localV = this.ymlUtil.loadConfiguration(resourcePath+lang+extension).getDouble("language_version");
			if(internalV > localV) {
				log.l(ChatColor.DARK_RED+"Language file '"+ChatColor.GOLD+lang+extension+ChatColor.DARK_RED+"' outdated! If you want to update it, simply delete it and reload the plugin.", Level.WARNING, DLogUtil.Depth.FEW);
			}
		}
		
		// A missing or unreadable local file gives an empty configuration, which the key checks
		// below treat as no data.
		messages = this.ymlUtil.loadConfiguration(resourcePath+lang+extension);
		defaults = this.ymlUtil.getDefaultConfiguration(resourcePath+defaultLangFile+extension);
		
		
		// An empty custom file falls back to the bundled default; only top-level keys are checked.
		if(messages.getKeys(false).isEmpty()) {
			if(mainLang.equals("normal")) {
				log.l(ChatColor.RED+"Could not load any data for language "+ChatColor.GOLD+lang+ChatColor.RED+"! Retry with default language ...", Level.SEVERE, DLogUtil.Depth.FEW);
				mainLang = "default";
			}
		}
		// Defaults are attached only when the bundled default has data; if both sources are empty
		// the state becomes 'null' and the field is not replaced.
		if(defaults.getKeys(false).isEmpty()) {
			log.l(ChatColor.RED+"Could not load any data for default language!", Level.SEVERE, DLogUtil.Depth.FEW);
			if(mainLang.equals("default")) {
				log.l(ChatColor.RED+"All messages are diabled!", Level.SEVERE, DLogUtil.Depth.FEW);
				mainLang = "null";
			}
		} else { messages.setDefaults(defaults); }
		
		if(mainLang.equals("normal")) {
			log.l(ChatColor.DARK_GREEN+"Main language set to "+ChatColor.GOLD+lang+ChatColor.DARK_GREEN+"!", Level.INFO, DLogUtil.Depth.NORMAL);
			this.messages = messages;
			return;
		}
		if(mainLang.equals("default")) {
			log.l(ChatColor.DARK_GREEN+"Main language set to "+ChatColor.GOLD+defaultLangFile+ChatColor.DARK_GREEN+"!", Level.INFO, DLogUtil.Depth.NORMAL);
			// The bundled default itself becomes the message set, so keys are then read from the
			// jar copy, not from a local file.
			this.messages = defaults;
			return;
		}
	}
	
	/*
	 * getRaw(String key)
	 * Returns the message lines stored under a key, or null if the key is missing
	 */
	private List<String> getRaw(String key) {
		// The key is tried first as a list, which reads as empty when the value is a plain string
		// or absent, and then as a single string.
		List<String> rawList = this.messages.getStringList(key);
		String raw = this.messages.getString(key);
		
		
		if(rawList.isEmpty() == false) {
			// A list holding one empty string is normalised to the same blank marker an empty
			// string value produces.
			if(rawList.size() == 1 && rawList.get(0).isEmpty()) { return Arrays.asList(new String[] {""}); }
			return rawList;
		}
		if(raw != null) {
			if(raw.isEmpty()) { return Arrays.asList(new String[] {""}); }
			return Arrays.asList(new String[] {raw});
		}
		return null;
	}
	
	
	/*
	 * replace(List<String> msgs, Map<String, String> replace)
	 * Replaces symbols in a List of strings. key -> value
	 */
	public List<String> replace(List<String> msgs, Map<String, String> replace) {
		// Input comes back unchanged when there is nothing to replace or it is the blank marker,
		// so callers can still recognise that marker.
		if((replace == null) || (replace.isEmpty())) { return msgs; }
		if(msgs == null) { return msgs; }
		if(msgs.isEmpty()) { return msgs; }
		if(msgs.size() == 1) { if(msgs.get(0).isEmpty()) { return msgs; } }
		
		List<String> newMsgs = new ArrayList<String>();
		for(String part : msgs) {
			// Each key is replaced everywhere in the line, in the map's iteration order; e.g.
			// {'%n%' -> '5'} turns 'Found %n% spots' into 'Found 5 spots'.
			for(String argument : replace.keySet()) {
				part = part.replace(argument, replace.get(argument));
			}
			newMsgs.add(part);
		}
		return newMsgs;
	}
	/*
	 * replace(String msg, Map<String, String> replace)
	 * Replaces symbols in a string. key -> value
	 */
	public String replace(String msg, Map<String, String> replace) {
		if((replace == null) || (replace.isEmpty())) { return msg; }
		if(msg == null) { return msg; }
		if(msg.isEmpty()) { return msg; }
		
		for(String argument : replace.keySet()) {
			msg = msg.replace(argument, replace.get(argument));
		}
		return msg;
	}
	
	/*
	 * getMsg(String key)
	 * Returns a list of strings to be used from other functions
	 */
	public List<String> getMsg(String key) { return getMsg(key, null); }
	public List<String> getMsg(String key, Map<String, String> replace) {
		List<String> raw = getRaw(key);
		
		// A missing key still yields one visible line naming the key instead of null, so the
		// senders below iterate without a null check.
		if(raw == null) { return Arrays.asList(new String[] {"Missing message: "+key}); }
		
		raw = replace(raw, replace);
		
		return raw;
	}
	
	/*
	 * sendMsg(CommandSender to, List<String> messages)
	 * Sends a list of strings to a single CommandSender
	 */
	public void sendMsg(CommandSender to, List<String> messages) { sendMsg(to, messages, null); }
	public void sendMsg(CommandSender to, List<String> messages, Map<String, String> replace) {
		// Unlike the key-based senders, this one sends whatever lines it receives, including a
		// lone empty string.
		for (String msg : replace(messages, replace)) { to.sendMessage(msg); }
	}
	
	
	/*
	 * single CommandSender
	 */
	public void sendMsg(CommandSender to, String msgKey) { sendMsg(to, msgKey, null); }
	public void sendMsg(CommandSender to, String msgKey, Map<String, String> replace) {
		List<String> msgs = getMsg(msgKey, replace);
		if(msgs.isEmpty()) { return; }
		// The blank marker means the message was left empty on purpose, so nothing is sent;
		// msgAll, broadcast and log use the same two checks.
		if(msgs.size() == 1) { if(msgs.get(0).isEmpty()) { return; } }
		
		for (String msg : msgs) { to.sendMessage(msg); }
	}

	
	/*
	 * all players on the server
	 */
	public void msgAll(String msgKey) { msgAll(null, msgKey, null); }
	public void msgAll(String msgKey, Map<String, String> replace) { msgAll(null, msgKey, replace); }
	public void msgAll(String permission, String msgKey) { msgAll(permission, msgKey, null); }
	public void msgAll(String permission, String msgKey, Map<String, String> replace) {
		List<String> msgs = getMsg(msgKey, replace);
		if(msgs.isEmpty()) { return; }
		if(msgs.size() == 1) { if(msgs.get(0).isEmpty()) { return; } }
		
		for(Player to : Bukkit.getOnlinePlayers()) {
			// A null permission addresses every online player.
			if((permission == null) || to.hasPermission(permission)) {
				for (String msg : msgs) { to.sendMessage(msg); }
			}
		}
	}
	
	
	/*
	 * bukkit broadcast
	 */
	public void broadcast(String msgKey) { broadcast(null, msgKey, null); }
	public void broadcast(String msgKey, Map<String, String> replace) { broadcast(null, msgKey, replace); }
	public void broadcast(String permission, String msgKey) { broadcast(permission, msgKey, null); }
	public void broadcast(String permission, String msgKey, Map<String, String> replace) {
		List<String> msgs = getMsg(msgKey, replace);
		if(msgs.isEmpty()) { return; }
		if(msgs.size() == 1) { if(msgs.get(0).isEmpty()) { return; } }

		// With a permission Bukkit delivers each line only to holders of that permission; without
		// one it goes to everyone.
		for(String msg : msgs) { if(permission == null) { Bukkit.broadcastMessage(msg); } else { Bukkit.broadcast(msg, permission); } }
	}
	
	
	/*
	 * logs
	 */
	public void log(String msgKey, Level level, DLogUtil.Depth priority) { log(msgKey, null, level, priority); }
	public void log(String msgKey, Map<String, String> replace, Level level, DLogUtil.Depth priority) {
		List<String> msgs = getMsg(msgKey, replace);
		if(msgs.isEmpty()) { return; }
		if(msgs.size() == 1) { if(msgs.get(0).isEmpty()) { return; } }

		// Each line is handed to the log helper separately with the same level and depth.
		for (String msg : msgs) { log.l(msg, level, priority); }
		
	}
	
}
