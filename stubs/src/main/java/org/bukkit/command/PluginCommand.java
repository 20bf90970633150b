// Stand-in of the host's Bukkit API, not the real one: a command declared in plugin.yml.
package org.bukkit.command;

public class PluginCommand extends Command
{
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage)
	{
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor)
	{
		this.executor = executor;
	}

	/**
	 * Runs the executor; when it returns false, the sender also gets the usage from plugin.yml.
	 */
	public void execute(CommandSender sender, String label, String[] args)
	{
		if(!executor.onCommand(sender, this, label, args) && usage != null)
		{
			sender.sendMessage(usage);
		}
	}
}
