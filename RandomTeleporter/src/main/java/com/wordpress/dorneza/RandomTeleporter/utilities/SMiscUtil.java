/*
 * Static helpers for joining and trimming string arrays, truncating doubles, case-insensitive
 * sorting, resolving partial player names and converting locations to and from text. Player
 * lookups match name prefixes, or substrings in one case, ignoring case, and pick among several
 * matches with the merge sort so the alphabetically first name wins. Locations are encoded as the
 * world name, '<>', then colon-separated numbers, the format decodeLocation parses back.
 */
package com.wordpress.dorneza.RandomTeleporter.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;

public class SMiscUtil {
	public static String arrayToString(String separator, String[] array) {
        String arrayToString = "";
        if(array.length == 0) { return arrayToString; }
        // Every part gets a trailing separator and the last one is cut off afterwards; e.g.
        // {'a','b'} with ',' builds 'a,b,' and returns 'a,b'.
        for (String part : array) { arrayToString = arrayToString + part + separator; }
        return arrayToString.substring(0, arrayToString.length() - separator.length());
    }
	
	public static String[] trim(String[] array, int front, int back) {
		// Drops front items from the start and back items from the end; e.g. length 5 with 1 and 1
		// gives the three middle items, and dropping more than the array holds gives an empty
		// array.
		if(array == null || array.length < (front + back)) { return new String[] { }; }
		String[] args = new String[array.length - (front + back)];
		if(args.length > 0) { System.arraycopy(array, front, args, 0, array.length - (front + back)); }
		return args;
    }
	
	public static double roundToDecimals(double number, int decimals) {
	    // Truncates toward zero instead of rounding: 3.14159 with 2 decimals becomes 314 and then
	    // 3.14, and -1.239 becomes -1.23.
	    int temp = (int) (number * Math.pow(10, decimals));
		return temp / Math.pow(10, decimals);
	}
	
	
	public static List<String> doMergeSortString(List<String> list, boolean removeDoubled) {
		// Sorting works on an array copy, so the passed list is left unchanged and a new ArrayList
		// is returned.
		String[] array = list.toArray(new String[] {});
		
		array = doMergeSortString(array, removeDoubled);
		
		list = new ArrayList<>(Arrays.asList(array));
		
		return list;
	}
	
	/**
	 * Recursive merge sort, case-insensitive, which writes the result back into the passed array.
	 * When doubles are removed, a shorter copy holding only the kept entries is returned.
	 */
	public static String[] doMergeSortString(String[] list, boolean removeDoubled) {
		if (list == null || list.length <= 1) { return list; }
		
		int c1, c2, cl;
		
		int size = list.length;
		// For odd sizes the second half takes the extra element.
		int halfSize = size/2;
		String[] sub1 = new String[halfSize];
		String[] sub2 = new String[size - halfSize];
		
		System.arraycopy(list, 0, sub1, 0, halfSize);
		System.arraycopy(list, halfSize, sub2, 0, size - halfSize);
		
		sub1 = doMergeSortString(sub1, removeDoubled);
		sub2 = doMergeSortString(sub2, removeDoubled);
		
		c1 = 0; c2 = 0; cl = 0;
		
		while (c1 < sub1.length && c2 < sub2.length) {
			int check = sub1[c1].compareToIgnoreCase(sub2[c2]);
			// Names equal ignoring case are written once, keeping the first half's spelling; each
			// half was already deduplicated in its own recursion. Without removal, ties take the
			// first half's item first, so equal names keep their input order.
			if (check == 0 && removeDoubled == true) {
				list[cl] = sub1[c1]; c1++; c2++; cl++;
			}
			else if (check <= 0) { list[cl] = sub1[c1]; c1++; cl++; }
			else { list[cl] = sub2[c2]; c2++; cl++; }
		}
		
		// Once one half is used up, the rest of the other is already sorted and is copied over as
		// is.
		if(c1 == sub1.length) {
			while (c2 < sub2.length) { list[cl] = sub2[c2]; cl++; c2++; }
		} else {
			while (c1 < sub1.length) { list[cl] = sub1[c1]; cl++; c1++; }
		}
		
		// Example with removal: ['b','A','a'] splits into ['b'] and ['A','a']; the second
		// collapses to ['A'], the merge writes 'A','b', and cl = 2 < 3 gives a copy of length 2.
		return cl < list.length ? Arrays.copyOf(list, cl) : list;
	}
	
	/**
	 * Covers getOfflinePlayer(String), the by-name lookup Bukkit marks deprecated.
	 */
	@SuppressWarnings("deprecation")
	public static OfflinePlayer getFirstPlayerMatch(String partialName) {
		List<String> matches = new ArrayList<String>();
		for(OfflinePlayer player : Bukkit.getOnlinePlayers()) {
			// Online players are searched first, so an online match wins over any offline one.
			if(player.getName().toLowerCase().startsWith(partialName.toLowerCase())) { matches.add(player.getName()); }
		}
		if(!matches.isEmpty()) { matches = doMergeSortString(matches, true); return Bukkit.getOfflinePlayer(matches.get(0)); }
		
		// Reached only when no online name matched, so matches is still empty; stored players may
		// have no recorded name, hence the null check.
		for(OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if(player.getName() != null && player.getName().toLowerCase().startsWith(partialName.toLowerCase())) { matches.add(player.getName()); }
		}
		if(!matches.isEmpty()) { matches = doMergeSortString(matches, true); return Bukkit.getOfflinePlayer(matches.get(0)); }
		return null;
	}
	
	public static OfflinePlayer getFirstOnlinePlayerMatch(String partialName) {
		List<String> matches = new ArrayList<String>();
		for(OfflinePlayer player : Bukkit.getOnlinePlayers()) {
			if(player.getName().toLowerCase().startsWith(partialName.toLowerCase())) { matches.add(player.getName()); }
		}
		if(!matches.isEmpty()) { matches = doMergeSortString(matches, true); return Bukkit.getOfflinePlayer(matches.get(0)); }
		return null;
	}
	
	@SuppressWarnings("deprecation")
	public static OfflinePlayer getFirstOfflinePlayerMatch(String partialName) {
		List<String> matches = new ArrayList<String>();
		for(OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if(player.getName() != null && player.getName().toLowerCase().startsWith(partialName.toLowerCase())) { matches.add(player.getName()); }
		}
		if(!matches.isEmpty()) { matches = doMergeSortString(matches, true); return Bukkit.getOfflinePlayer(matches.get(0)); }
		return null;
	}
	
	public static Map<String, List<OfflinePlayer>> getAllPlayerMatch(String partialName) {
		List<OfflinePlayer> online = new ArrayList<>();
		for(OfflinePlayer player : Bukkit.getOnlinePlayers()) {
			if(player.getName().toLowerCase().startsWith(partialName.toLowerCase())) { online.add(player); }
		}
		
		List<OfflinePlayer> offline = new ArrayList<>();
		for(OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if(player.getName() != null && player.getName().toLowerCase().startsWith(partialName.toLowerCase())) { offline.add(player); }
		}
		
		Map<String, List<OfflinePlayer>> result = new HashMap<>();
		// Both keys are always present, each with a possibly empty list.
		result.put("online", online); result.put("offline", offline);
		return result;
	}
	
	public static Map<String, List<OfflinePlayer>> getAllPlayerContain(String partialName) {
		List<OfflinePlayer> online = new ArrayList<>();
		for(OfflinePlayer player : Bukkit.getOnlinePlayers()) {
			// Substring match instead of prefix; otherwise built the same way as
			// getAllPlayerMatch.
			if(player.getName().toLowerCase().contains(partialName.toLowerCase())) { online.add(player); }
		}
		
		List<OfflinePlayer> offline = new ArrayList<>();
		for(OfflinePlayer player : Bukkit.getOfflinePlayers()) {
			if(player.getName() != null && player.getName().toLowerCase().contains(partialName.toLowerCase())) { offline.add(player); }
		}
		
		Map<String, List<OfflinePlayer>> result = new HashMap<>();
		result.put("online", online); result.put("offline", offline);
		return result;
	}
	
	public static String locationToStringFull(Location location) {
		if(location == null) { return null; }
		// E.g. world 'w' at 1.0, 64.0, -2.5 facing 90.0, 0.0 becomes 'w<>1.0:64.0:-2.5:90.0:0.0'.
		return location.getWorld().getName()+"<>"+location.getX()+":"+location.getY()+":"+location.getZ()+":"+location.getYaw()+":"+location.getPitch();
	}
	/**
	 * Leaves out yaw and pitch, so decoding this form gives a location with zero rotation.
	 */
	public static String locationToStringShort(Location location) {
		return location.getWorld().getName()+"<>"+location.getX()+":"+location.getY()+":"+location.getZ();
	}
	public static Location decodeLocation(String string) {
		if(string == null || string.isEmpty()) { return null; }
		String[] split = string.split("<>");
		// Exactly one '<>' separator is required, and a world must be loaded under that name.
		if(split.length != 2) { return null; }
		if(Bukkit.getWorld(split[0]) == null) { return null; }
		
		World world = Bukkit.getWorld(split[0]);
		double x, y, z;
		String[] coords = split[1].split(":");
		
		// Fewer than three numbers or a non-number makes this throw, and the whole decode returns
		// null.
		try { x = Double.parseDouble(coords[0]); y = Double.parseDouble(coords[1]); z = Double.parseDouble(coords[2]); } catch (Exception e) { return null; }
		// Five parts restore rotation, falling back to none if yaw or pitch is not a number; three
		// parts give position only, and any other count returns null.
		if(coords.length == 5 && world != null) {
			float yaw, pitch;
			try { yaw = Float.parseFloat(coords[3]); pitch = Float.parseFloat(coords[4]); } catch (Exception e) { return new Location(world, x, y, z); }
			return new Location(world, x, y, z, yaw, pitch);
		} else if(coords.length == 3 && world != null) { return new Location(world, x, y, z); }
		return null;
	}
}
