// Stand-in of the host server, not the real one: loads plug-ins from ./plugins, lets the first
// named player type commands from standard input and prints every message on standard output.
// Console commands that no plug-in declares (deop, ban, ...) are printed, not carried out.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final PrintStream out;
	private final List<Player> players = new ArrayList<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final ConsoleCommandSender console;

	public Server(PrintStream out, String... names)
	{
		this.out = out;
		this.console = new ConsoleCommandSender()
		{
			public void sendMessage(String message)
			{
				out.println(message);
			}

			public String getName()
			{
				return "CONSOLE";
			}
		};
		for(String name : names)
		{
			players.add(new Player()
			{
				public void sendMessage(String message)
				{
					out.println("[to " + name + "] " + message);
				}

				public String getName()
				{
					return name;
				}
			});
		}
		Bukkit.server = this;
	}

	/**
	 * Loads the plug-in whose plugin.yml the loader holds: creates its main class, gives each
	 * declared command a PluginCommand, then calls onLoad and onEnable.
	 */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception
	{
		Map<String, Object> description;
		try(InputStream in = loader.getResource("plugin.yml").openStream())
		{
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		Map<String, PluginCommand> declared = new HashMap<>();
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, info) ->
			declared.put(name, new PluginCommand(info == null ? null : (String) info.get("usage"))));
		commands.putAll(declared);
		plugin.init((String) description.get("name"), declared);
		plugins.add(plugin);
		plugin.onLoad();
		plugin.onEnable();
	}

	/**
	 * A line typed by the first player, such as "/ae-add Steve 2 geheim"; the slash is optional.
	 */
	public void type(String line)
	{
		if(!line.isBlank())
		{
			dispatchCommand(players.get(0), line.strip().replaceFirst("^/", ""));
		}
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine)
	{
		String[] words = commandLine.split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if(command != null)
		{
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			return true;
		}
		if(sender == console)
		{
			out.println("[Console] " + commandLine);
		}
		else
		{
			sender.sendMessage("Unknown command: " + words[0]);
		}
		return false;
	}

	public ConsoleCommandSender getConsoleSender()
	{
		return console;
	}

	public Player getPlayer(String name)
	{
		return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}

	public void disable()
	{
		plugins.forEach(JavaPlugin::onDisable);
	}

	/**
	 * java -jar server.jar PLAYER [PLAYER...], run in the server folder.
	 */
	public static void main(String[] args) throws Exception
	{
		if(args.length == 0)
		{
			System.err.println("Usage: java -jar server.jar PLAYER [PLAYER...]");
			System.exit(2);
		}
		Server server = new Server(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8), args);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for(File jar : jars == null ? new File[0] : jars)
		{
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for(String line = in.readLine(); line != null; line = in.readLine())
		{
			server.type(line);
		}
		server.disable();
	}
}
