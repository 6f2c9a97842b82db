/* Stand-in for the Factions plug-in: only the members this project calls, written from its callers. */
package com.massivecraft.factions.entity;

public class Faction {
	private final String name;

	/** A faction of this name; null names the wilderness. */
	public Faction(String name) {
		this.name = name;
	}

	public boolean isNone() {
		return name == null;
	}
}
