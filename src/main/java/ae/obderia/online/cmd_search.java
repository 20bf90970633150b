/*
 * Handles the search command for the trusted player and password. Every file in the database
 * directory is matched by name, minus ".json", against online players. Each online match is
 * parsed, and an active entry raises the count, with a progress message naming the player. Console
 * commands are then sent, and the permission steps depend on conf.rechtesystem: "pex", "man", or
 * neither. A closing message gives the final count.
 */
package ae.obderia.online;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Handles /ae-search. For each active entry whose player is online, it deops that player, strips
 * their groups and bans them.
 */
public class cmd_search implements CommandExecutor {

	private JavaPlugin plugin;
	public cmd_search(JavaPlugin plugin) {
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
		if(args.length != 1)
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Nutze den Befehl so >> "+"§6"+"/ae-search [PW]");
			return false;
		}
		if(args[0].equals(this.plugin.getConfig().getString("trust.pw")))
		{
			String path = setup.path;
			String dirName = setup.dirName;
			// listFiles returns every entry of the directory, so each file name is matched against
			// players only by stripping ".json".
			File file = new File(path+dirName+"/");
			File[] files = file.listFiles();
			p.sendMessage("[§9Anti-Evil§f] "+"Verdächtige Spieler werden gesucht...");
			int gefunden = 0;
			for(int i = 0; i < files.length; i++)
			{
				// Only players currently online are looked up, so a listed player who is offline
				// is skipped without reading the file.
				if(Bukkit.getPlayer(files[i].getName().replace(".json", "")) != null)
				{
					JSONParser parser = new JSONParser();
					Object object = null;
					try {
						// The path is rebuilt from the directory and the listed name, which names
						// the same file as files[i].
						try(FileReader reader = new FileReader( file+"/"+files[i].getName() ))
						{
							object = parser.parse( reader );
						}
						JSONObject jObject = (JSONObject) object;
						String removed = (String) jObject.get("removed");
						// Only active entries ("false" or "") add to the count and are banned.
						if(removed.equals("false") || removed.equals(""))
						{
							gefunden++;
							// Counts other than one use "wurden", exactly one uses "wurde"; e.g.
							// the second hit prints "2 Spieler wurden gefunden" with that player's
							// name.
							if(gefunden == 0 || gefunden > 1)
							{
								p.sendMessage("[§9Anti-Evil§f] "+gefunden+" Spieler wurden gefunden. ("+files[i].getName().replace(".json", "")+")");
							}
							else
							{
								p.sendMessage("[§9Anti-Evil§f] "+gefunden+" Spieler wurde gefunden. ("+files[i].getName().replace(".json", "")+")");
							}
						}
						else
						{
							continue;
						}
					}
					catch (IOException e)
					{
						// The exception text is appended to the message, and the scan moves on to
						// the next file.
						p.sendMessage("[§9Anti-Evil§f] "+"Lesen fehlgeschlagen.\n"+e);
						continue;
					}
					catch (ParseException e) {
						p.sendMessage("[§9Anti-Evil§f] "+"Ein Parsing-Fehler ist aufgetreten.");
						continue;
					}
					// These commands go through the console sender, so they run with console
					// rights. Entries that are removed or could not be read were skipped above.
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "deop "+files[i].getName().replace(".json", "")+"");
					// With "pex", every group is removed, then the group named by
					// conf.powerrechte. With "man", manudelp and manudelsub get the same
					// arguments. Any other value leaves groups alone, and only deop and ban run.
					if(this.plugin.getConfig().getString("conf.rechtesystem").equals("pex"))
					{
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "pex user "+files[i].getName().replace(".json", "")+" group remove *");
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "pex user "+files[i].getName().replace(".json", "")+" group remove "+this.plugin.getConfig().getString("conf.powerrechte"));
					}
					else if(this.plugin.getConfig().get("conf.rechtesystem").equals("man"))
					{
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "manudelp "+files[i].getName().replace(".json", "")+" *");
						Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "manudelsub "+files[i].getName().replace(".json", "")+" "+this.plugin.getConfig().getString("conf.powerrechte"));
					}
					// The ban with its fixed reason runs for each active online match, whatever
					// permission system is configured.
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "ban "+files[i].getName().replace(".json", "")+" Willkommen in der AE-Datenbank");
				}
			}
			// The summary is sent once after the loop, so an empty directory gets it too.
			if(gefunden == 0 || gefunden > 1)
			{
				// The plural "wurden" covers zero and counts above one, so an empty scan reports
				// "0 Spieler".
				p.sendMessage("[§9Anti-Evil§f] "+"Suche beendet. Es wurden "+gefunden+" Spieler gefunden & gebannt.");
			}
			else
			{
				p.sendMessage("[§9Anti-Evil§f] "+"Suche beendet. Es wurde "+gefunden+" Spieler gefunden & gebannt.");
			}
		}
		else
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Du hast ein falsches Passwort eingegeben.");
			return false;
		}
		return true;
	}
}
