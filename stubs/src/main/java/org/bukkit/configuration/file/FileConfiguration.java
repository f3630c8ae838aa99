// Stand-in for the Bukkit API of a Minecraft server: a YAML configuration read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private Map<String, Object> root = new LinkedHashMap<String, Object>();

	public void load(File file) {
		// Failures throw unchecked; Bukkit's load declares checked exceptions.
		try(Reader in = new FileReader(file)) {
			Map<String, Object> read = new Yaml().load(in);
			root = read == null ? new LinkedHashMap<String, Object>() : read;
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * No parent folders made, unlike Bukkit's save.
	 */
	public void save(File file) {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new FileWriter(file)) {
			new Yaml(options).dump(root, out);
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The value at a dotted path such as Language.Sign_prefix, or null. */
	@SuppressWarnings("unchecked")
	private Object get(String path) {
		Object value = root;
		for(String key : path.split("\\.")) {
			if(!(value instanceof Map)) {
				return null;
			}
			value = ((Map<String, Object>)value).get(key);
		}
		return value;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** The list at the path with each entry as text; empty when there is none. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if(value instanceof List) {
			for(Object entry : (List<?>)value) {
				list.add(String.valueOf(entry));
			}
		}
		return list;
	}
}
