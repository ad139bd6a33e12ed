// Bukkit API stand-in: a plug-in's config.yml over its jar's defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	final File file;
	final Map<String, Object> defaults;
	final Map<String, Object> values;
	boolean copyDefaults;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.file = file;
		this.defaults = new Yaml().load(defaults);
		values = file.exists() ? new Yaml().load(new FileInputStream(file)) : Map.of();
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean value) {
		copyDefaults = value;
	}

	public String getString(String path) {
		// Top-level keys only; Bukkit also resolves dotted paths into nested sections.
		return Objects.toString(values.containsKey(path) ? values.get(path) : defaults.get(path), null);
	}

	public void save() throws IOException {
		Map<String, Object> map = new LinkedHashMap<String, Object>(copyDefaults ? defaults : Map.of());
		map.putAll(values);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml().dumpAsMap(map));
	}
}
