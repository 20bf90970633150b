// Stand-in of the host's Bukkit API, not the real one: hands the plug-in the running stand-in Server.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public final class Bukkit
{
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static ConsoleCommandSender getConsoleSender()
	{
		return server.getConsoleSender();
	}

	public static Player getPlayer(String name)
	{
		return server.getPlayer(name);
	}
}
