// Stand-in of the host's Bukkit API, not the real one: a YAML file whose dotted keys are nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, whose FileConfiguration is abstract and is saved through save(File), this stub
 * takes the file in its constructor and save() writes back to that same file.
 */
public class FileConfiguration
{
	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private final Options options = new Options();

	public FileConfiguration(File file) throws IOException
	{
		this.file = file;
		Map<String, Object> loaded = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
		this.values = loaded == null ? new LinkedHashMap<>() : loaded;
	}

	/**
	 * The value at the dotted path, or its default when the file has none.
	 */
	public Object get(String path)
	{
		Object value = values;
		for(String key : path.split("\\."))
		{
			value = value instanceof Map<?, ?> section ? section.get(key) : null;
		}
		return value != null ? value : defaults.get(path);
	}

	public String getString(String path)
	{
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path)
	{
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String path)
	{
		return get(path) instanceof Boolean flag && flag;
	}

	public void addDefault(String path, Object value)
	{
		defaults.put(path, value);
	}

	public Options options()
	{
		return options;
	}

	/**
	 * Writes the header as # lines, then the values, with the missing defaults when they are copied.
	 */
	@SuppressWarnings("unchecked")
	public void save() throws IOException
	{
		if(options.copyDefaults)
		{
			for(Map.Entry<String, Object> entry : defaults.entrySet())
			{
				String[] keys = entry.getKey().split("\\.");
				Map<String, Object> section = values;
				for(int i = 0; i < keys.length - 1; i++)
				{
					section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
				}
				section.putIfAbsent(keys[keys.length - 1], entry.getValue());
			}
		}
		StringBuilder text = new StringBuilder();
		if(options.header != null)
		{
			for(String line : options.header.split("\n", -1))
			{
				text.append("# ").append(line).append('\n');
			}
		}
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		text.append(new Yaml(dumper).dump(values));
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	public static class Options
	{
		private String header;
		private boolean copyDefaults;

		public Options header(String header)
		{
			this.header = header;
			return this;
		}

		public Options copyDefaults(boolean copyDefaults)
		{
			this.copyDefaults = copyDefaults;
			return this;
		}
	}
}
