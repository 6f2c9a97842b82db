/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values under dotted paths ("a.b.c"), each dot a nested section. A value missing here is looked up
 * at the same path in the root's defaults, unless the getter is given a default of its own.
 */
public class ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
	protected ConfigurationSection defaults;
	private final ConfigurationSection root;
	private final String path;
	private final String name;

	protected ConfigurationSection() {
		root = this;
		path = "";
		name = "";
	}

	private ConfigurationSection(ConfigurationSection parent, String name) {
		root = parent.root;
		path = parent.path.isEmpty() ? name : parent.path + "." + name;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<String>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof ConfigurationSection) {
				for (String key : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
					keys.add(entry.getKey() + "." + key);
				}
			}
		}
		return keys;
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	public Object get(String path) {
		Object value = get(path, null);
		if (value == null && root.defaults != null) {
			value = root.defaults.get(this.path.isEmpty() ? path : this.path + "." + path, null);
		}
		return value;
	}

	/**
	 * An empty path gives def here, while Bukkit returns the section itself. The separator is
	 * always a dot, where Bukkit takes it from the root's options.
	 */
	public Object get(String path, Object def) {
		int dot = path.indexOf('.');
		Object value = map.get(dot < 0 ? path : path.substring(0, dot));
		if (dot >= 0) {
			return value instanceof ConfigurationSection ? ((ConfigurationSection) value).get(path.substring(dot + 1), def) : def;
		}
		return value != null ? value : def;
	}

	/** Sets the value at the path, making the sections on the way; null removes it, a section or map is copied. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		String key = dot < 0 ? path : path.substring(0, dot);
		if (dot >= 0) {
			Object child = map.get(key);
			if (!(child instanceof ConfigurationSection)) {
				if (value == null) {
					return;
				}
				child = new ConfigurationSection(this, key);
				map.put(key, child);
			}
			((ConfigurationSection) child).set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(key);
		} else if (value instanceof ConfigurationSection || value instanceof Map) {
			ConfigurationSection child = new ConfigurationSection(this, key);
			map.put(key, child);
			Map<?, ?> entries = value instanceof Map ? (Map<?, ?>) value : ((ConfigurationSection) value).map;
			for (Map.Entry<?, ?> entry : entries.entrySet()) {
				child.set(String.valueOf(entry.getKey()), entry.getValue());
			}
		} else {
			map.put(key, value);
		}
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public String getString(String path, String def) {
		Object value = get(path, def);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return number(get(path), 0).intValue();
	}

	public int getInt(String path, int def) {
		return number(get(path, null), def).intValue();
	}

	public long getLong(String path, long def) {
		return number(get(path, null), def).longValue();
	}

	public double getDouble(String path) {
		return number(get(path), 0).doubleValue();
	}

	public double getDouble(String path, double def) {
		return number(get(path, null), def).doubleValue();
	}

	/**
	 * A value that is present but not a Boolean gives false here, while Bukkit falls back to the
	 * boolean at the same path in the defaults.
	 */
	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path, null);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	/** The list's strings, numbers and booleans as strings; empty when the value is no list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object element : (List<?>) value) {
				if (element instanceof String || element instanceof Number || element instanceof Boolean) {
					list.add(element.toString());
				}
			}
		}
		return list;
	}

	private static Number number(Object value, Number def) {
		return value instanceof Number ? (Number) value : def;
	}
}
