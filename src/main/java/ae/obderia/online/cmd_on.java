/*
 * Handles the on command: the player named by trust.name gives the password as the only argument
 * and receives the activation message.
 */
package ae.obderia.online;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class cmd_on implements CommandExecutor {

	private JavaPlugin plugin;
	public cmd_on(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		Player p = sender instanceof Player ? (Player) sender : null;
		if(p == null || !p.getName().equals(this.plugin.getConfig().getString("trust.name")))
		{
			sender.sendMessage("[§9Anti-Evil§f] "+"Dazu hast du keine Rechte.");
			return false;
		}
		// Any count other than one argument shows the usage.
		if(args.length != 1)
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Nutze den Befehl so >> "+"§6"+"/ae-on [PW]");
			return false;
		}
		// The argument is compared with trust.pw; a mismatch sends the error and returns false.
		if(args[0].equals(this.plugin.getConfig().getString("trust.pw")))
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Plugin wurde aktiviert.");
		}
		else
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Du hast ein falsches Passwort eingegeben.");
			return false;
		}
		return true;
	}
}
