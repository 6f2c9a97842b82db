package com.wordpress.dorneza.RandomTeleporter.utilities;

import com.wordpress.dorneza.RandomTeleporter.Core;

import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Logs through the plugin's logger every line whose depth is within the depth set by "log_depth"
 * in the config.
 */
public class DLogUtil {
	
	private static DLogUtil inst;
	
	public DLogUtil() {
		inst = this;
	}
	
	public static DLogUtil get() {
		if(inst == null)
		    new DLogUtil();
		return inst;
	}
	
	/**
	 * NORMAL until update() reads the config.
	 */
	private Depth depth = Depth.NORMAL;
	
	public void update(FileConfiguration config) {
		String name = config.getString("log_depth", Depth.NORMAL.name());
		try {
			depth = Depth.valueOf(name.toUpperCase());
		} catch (Exception e) {
			depth = Depth.NORMAL;
			l(ChatColor.DARK_RED+"'"+ChatColor.GOLD+name+ChatColor.DARK_RED+"' is not a valid log depth!", Level.WARNING, Depth.FEW);
		}
	}
	
	public void l(String msg, Level level, Depth depth) {
		if(depth.ordinal() <= this.depth.ordinal()) { Core.get().getLogger().log(level, msg); }
	}
	
	/**
	 * From the least to the most talkative.
	 */
	public enum Depth {
		FEW, NORMAL, MORE, MUCH, EXTREME, DEBUG
	}
}
