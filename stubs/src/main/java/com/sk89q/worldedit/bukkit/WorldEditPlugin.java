/* Stand-in for the WorldEdit plug-in: only the members this project calls, written from its callers. */
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.bukkit.selections.Selection;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
	/** Each player's selection by name; the stand-in server sets them. */
	public final Map<String, Selection> selections = new HashMap<String, Selection>();

	public Selection getSelection(Player player) {
		return selections.get(player.getName());
	}
}
