/* Stand-in for the Factions plug-in: only the members this project calls, written from its callers. */
package com.massivecraft.factions;

import com.massivecraft.factions.entity.BoardColls;

import org.bukkit.plugin.java.JavaPlugin;

public class Factions extends JavaPlugin {
	/** The claimed chunks. */
	public final BoardColls board = new BoardColls();
}
