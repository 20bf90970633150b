// Stand-in of the host's Bukkit API, not the real one: a plug-in's main class, its commands and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin
{
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private FileConfiguration config;

	/**
	 * Called by the stand-in Server before onLoad, with the name and commands from plugin.yml.
	 */
	public final void init(String name, Map<String, PluginCommand> commands)
	{
		this.dataFolder = new File("plugins", name);
		this.commands = commands;
	}

	public void onLoad()
	{
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public PluginCommand getCommand(String name)
	{
		return commands.get(name);
	}

	public FileConfiguration getConfig()
	{
		if(config == null)
		{
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig()
	{
		try
		{
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save();
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
