/* Stand-in for the Factions plug-in: only the members this project calls, written from its callers. */
package com.massivecraft.factions.entity;

import com.massivecraft.factions.Factions;
import com.massivecraft.mcore.ps.PS;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

/** The faction that holds each chunk; unclaimed chunks are wilderness. */
public class BoardColls {
	private final Map<String, Faction> claims = new HashMap<String, Faction>();

	public static BoardColls get() {
		return ((Factions) Bukkit.getPluginManager().getPlugin("Factions")).board;
	}

	public Faction getFactionAt(PS ps) {
		Faction faction = claims.get(ps.toString());
		return faction == null ? new Faction(null) : faction;
	}

	/** Claims the chunk for the faction; the stand-in server calls it. */
	public void setFactionAt(PS ps, Faction faction) {
		claims.put(ps.toString(), faction);
	}
}
