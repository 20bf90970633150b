// Stand-in of the host's Bukkit API, not the real one.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender
{
}
