/*
 * Handles the help command. Only the player named by trust.name, giving no arguments, gets a
 * colour-coded list of every plugin command with its argument order. Unlike the other commands, no
 * password is asked.
 */
package ae.obderia.online;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class cmd_help implements CommandExecutor {

	private JavaPlugin plugin;
	public cmd_help(JavaPlugin plugin) {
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
		// Any argument at all only shows the one-word usage.
		if(args.length != 0)
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Nutze den Befehl so >> "+"§6"+"/ae");
			return false;
		}
		p.sendMessage("[§9Anti-Evil§f] "+"Hilfe 1 von 1:"+
		"\n"+"§6"+"§l/ae"+"§r§2"+" = Zeigt diese Hilfe."+
		"\n"+"§6"+"§l/ae-on [PW]"+"§r§2"+" = Schaltet die Anti-Evil Funktion an."+
		"\n"+"§6"+"§l/ae-off [PW]"+"§r§2"+" = Schaltet die Anti-Evil Funktion aus."+
		"\n"+"§6"+"§l/ae-search [PW]"+"§r§2"+" = Sucht nach Spieler, die verdächtig sind."+
		"\n"+"§6"+"§l/ae-add [SPIELER] [GRUND] [PW]"+"§r§2"+" = Fügt ein Spieler in die AE-Datenbank hinzu."+
		"\n"+"§6"+"§l/ae-remove [SPIELER] [PW]"+"§r§2"+" = Entfernt ein Spieler aus der AE-Datenbank."+
		"\n"+"§6"+"§l/ae-list [SPIELER] [PW]"+"§r§2"+" = Zeigt seit wann der Spieler in der AE-Datenbank ist und warum.");
		// False is returned even after the help is sent; Bukkit then also prints the command's
		// usage text from the plugin description.
		return false;
	}
}
