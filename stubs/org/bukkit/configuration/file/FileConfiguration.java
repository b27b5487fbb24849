// Stand-in for the Bukkit API of a Minecraft server: a YAML configuration read by dotted paths,
// over the defaults of the plug-in's own config.yml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final Map<String, Object> values, defaults;
	private boolean copyDefaults;

	public FileConfiguration(Map<String, Object> values, Map<String, Object> defaults) {
		this.values = values == null ? new LinkedHashMap<>() : values;
		this.defaults = defaults;
	}

	// the options of the configuration
	public FileConfiguration options() {
		// Bukkit returns a separate FileConfigurationOptions object here; this stub returns the
		// configuration itself, which holds the copy-defaults flag.
		return this;
	}

	public void copyDefaults(boolean value) {
		copyDefaults = value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return get(path) instanceof Number n ? n.intValue() : 0;
	}

	private Object get(String path) {
		Object value = get(values, path);
		return value != null ? value : get(defaults, path);
	}

	private static Object get(Object node, String path) {
		for (String key : path.split("\\."))
			node = node instanceof Map<?, ?> m ? m.get(key) : null;
		return node;
	}

	public void save(File file) throws IOException {
		if (copyDefaults)
			merge(values, defaults);
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(values, out);
		}
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		from.forEach((key, value) -> {
			if (!into.containsKey(key))
				into.put(key, value);
			else if (into.get(key) instanceof Map && value instanceof Map)
				merge((Map<String, Object>) into.get(key), (Map<String, Object>) value);
		});
	}
}
