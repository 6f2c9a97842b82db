/* Stand-in for the Bukkit API: only the members this project calls, written from its callers. */
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to YAML by SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {
	@Override
	public void loadFromString(String contents) {
		Object data = new Yaml().load(contents);
		// Bukkit throws the checked InvalidConfigurationException here and for YAML syntax errors;
		// this stub throws IllegalArgumentException and lets SnakeYAML's own exceptions through.
		if (data != null && !(data instanceof Map)) {
			throw new IllegalArgumentException("The top level of the YAML is not a map");
		}
		map.clear();
		if (data != null) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
				set(String.valueOf(entry.getKey()), entry.getValue());
			}
		}
	}

	@Override
	public String saveToString() {
		if (map.isEmpty()) {
			return "";
		}
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(toMap(this));
	}

	private static Map<String, Object> toMap(ConfigurationSection section) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (String key : section.getKeys(false)) {
			Object value = section.get(key, null);
			result.put(key, value instanceof ConfigurationSection ? toMap((ConfigurationSection) value) : value);
		}
		return result;
	}
}
