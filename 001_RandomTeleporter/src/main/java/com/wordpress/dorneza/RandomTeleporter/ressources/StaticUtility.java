/*
 * Converts teleport targets to and from the text stored in the config and offers small string and
 * number helpers. Locations are written as "world<>x:y:z" with optional ":yaw:pitch", and areas as
 * "world<>x:y:z<>x:y:z". The decoders return null for a missing world, wrong part counts,
 * unparsable numbers or an invalid teleport, so callers only need one null check.
 */
package com.wordpress.dorneza.RandomTeleporter.ressources;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class StaticUtility {

	/**
	 * Appends separator after every part, then cuts the last one off: {"a","b"} with "," becomes
	 * "a,b,", then "a,b".
	 */
	public static String arrayToString(String separator, String[] array) {
		String arrayToString = "";
		if (array.length == 0)
			return arrayToString;

		for (String part : array) {
			arrayToString = arrayToString + part + separator;
		}
		return arrayToString.substring(0, arrayToString.length() - separator.length());
	}

	/**
	 * Truncates toward zero rather than rounding: 1.23456 with 3 decimals gives 1234.56, cast to
	 * 1234, then 1.234.
	 */
	public static float roundToDecimals(float number, int decimals) {
		int temp = (int) (number * Math.pow(10.0D, decimals));
		return (float) (temp / Math.pow(10.0D, decimals));
	}

	public static double roundToDecimals(double number, int decimals) {
		long temp = (long) (number * Math.pow(10.0D, decimals));
		return temp / Math.pow(10.0D, decimals);
	}

	public static String encodeTPLocationFull(Location location) {
		if (location == null) {
			return null;
		}
		// Coordinates and angles are cut to three decimals, so decoding gives back a position
		// within 0.001 of the original.
		return location.getWorld().getName() + "<>" + roundToDecimals(location.getX(), 3) + ":" + roundToDecimals(location.getY(), 3) + ":" + roundToDecimals(location.getZ(), 3) + ":" + roundToDecimals(location.getYaw(), 3) + ":" + roundToDecimals(location.getPitch(), 3);
	}

	public static String encodeTPLocationShort(Location location) {
		return location.getWorld().getName() + "<>" + roundToDecimals(location.getX(), 3) + ":" + roundToDecimals(location.getY(), 3) + ":" + roundToDecimals(location.getZ(), 3);
	}

	public static TPLocation decodeTPLocation(String string) {
		TPLocation tp = null;
		if ((string == null) || (string.isEmpty()))
			return null;
		String[] split = string.split("<>");
		if ((split.length == 2) && (Bukkit.getWorld(split[0]) != null)) {
			World world = Bukkit.getWorld(split[0]);
			String[] coords = split[1].split(":");

			double x = 0.0D;
			double y = 0.0D;
			double z = 0.0D;
			// The catch also covers fewer than three coordinates, since the array index then
			// throws.
			try {
				x = Double.parseDouble(coords[0]);
				y = Double.parseDouble(coords[1]);
				z = Double.parseDouble(coords[2]);
			} catch (Exception e) {
				return null;
			}

			float yaw = 0.0F;
			float pitch = 0.0F;

			// Exactly five parts carry yaw and pitch and exactly three use the default angles; any
			// other count falls through to null.
			if ((coords.length == 5) && (world != null)) {
				try {
					yaw = Float.parseFloat(coords[3]);
					pitch = Float.parseFloat(coords[4]);
				} catch (Exception e) {
					return null;
				}
				tp = new TPLocation(new Location(world, x, y, z, yaw, pitch));
				if (!tp.isValid()) {
					tp = null;
				}
				return tp;
			} else if ((coords.length == 3) && (world != null)) {
				tp = new TPLocation(new Location(world, x, y, z));
				if (!tp.isValid()) {
					tp = null;
				}
				return tp;
			}
		}
		return null;
	}

	public static String encodeTPArea(TPArea area) {
		Location locMin = area.getMin();
		Location locMax = area.getMax();

		// The full-precision minimum corner is written first and the maximum second, matching the
		// order decodeTPArea reads.
		return area.getWorld().getName() + "<>" + locMin.getX() + ":" + locMin.getY() + ":" + locMin.getZ() + "<>" + locMax.getX() + ":" + locMax.getY() + ":" + locMax.getZ();
	}

	public static TPArea decodeTPArea(String string) {
		TPArea tp = null;
		if ((string == null) || (string.isEmpty()))
			return null;
		String[] split = string.split("<>");
		if ((split.length == 3) && (Bukkit.getWorld(split[0]) != null)) {
			World world = Bukkit.getWorld(split[0]);

			String[] coords1 = split[1].split(":");
			String[] coords2 = split[2].split(":");

			double xloc1 = 0.0D;
			double yloc1 = 0.0D;
			double zloc1 = 0.0D;

			double xloc2 = 0.0D;
			double yloc2 = 0.0D;
			double zloc2 = 0.0D;
			try {
				xloc1 = Double.parseDouble(coords1[0]);
				yloc1 = Double.parseDouble(coords1[1]);
				zloc1 = Double.parseDouble(coords1[2]);

				xloc2 = Double.parseDouble(coords2[0]);
				yloc2 = Double.parseDouble(coords2[1]);
				zloc2 = Double.parseDouble(coords2[2]);
			} catch (Exception e) {
				return null;
			}
			tp = new TPArea(new Location(world, xloc1, yloc1, zloc1), new Location(world, xloc2, yloc2, zloc2), world);
			if (!tp.isValid()) {
				tp = null;
			}
			return tp;
		}
		return null;
	}
}
