/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.block;

public class Sign {
	private final String[] lines = { "", "", "", "" };

	public String getLine(int index) {
		return lines[index];
	}

	/** Writes a line; the stand-in server calls it when a sign is placed. */
	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
