// Stand-in of the host's Bukkit API, not the real one.
package org.bukkit.command;

public abstract class Command
{
}
