// Stand-in for the Bukkit API: top-level keys of a YAML file, with the jar's defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final Map<String, Object> defaults;
	private final Map<String, Object> values;
	private boolean copyDefaults;

	public FileConfiguration(File file, URL defaults)
	{
		try
		{
			this.defaults = defaults == null ? new LinkedHashMap<String, Object>() : read(defaults.openStream());
			values = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<String, Object>();
		}
		catch (IOException e)
		{
			throw new IllegalStateException("Cannot load " + file, e);
		}
	}

	private static Map<String, Object> read(InputStream in) throws IOException
	{
		try (InputStream stream = in)
		{
			Map<String, Object> map = new Yaml().load(stream);
			return map == null ? new LinkedHashMap<String, Object>() : map;
		}
	}

	public FileConfiguration options() { return this; }

	public void copyDefaults(boolean value) { copyDefaults = value; }

	/**
	 * Keys are matched whole, so a dotted path reaches no nested value. In Bukkit, dots separate
	 * section names.
	 */
	private Object get(String path) { return values.containsKey(path) ? values.get(path) : defaults.get(path); }

	@SuppressWarnings("unchecked")
	public List<String> getStringList(String path)
	{
		return get(path) instanceof List ? new ArrayList<String>((List<String>) get(path)) : new ArrayList<String>();
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public void set(String path, Object value) { values.put(path, value); }

	public void save(File file) throws IOException
	{
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		if (copyDefaults)
			all.putAll(defaults);
		all.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			new Yaml(options).dump(all, writer);
		}
	}
}
