/*
 * Handles the list command for the trusted player and password. It reads one player's JSON entry
 * and reports when the player was added and, if set, the reason code with a legend of the codes.
 * Entries flagged "true" and missing files are both reported as not in the database.
 */
package ae.obderia.online;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class cmd_list implements CommandExecutor {

	private JavaPlugin plugin;
	public cmd_list(JavaPlugin plugin) {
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
		// Exactly two arguments pass: player name, then password.
		if(args.length == 0 || args.length == 1 || args.length > 2)
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Nutze den Befehl so >> "+"§6"+"/ae-list [SPIELER] [PW]");
			return false;
		}
		if(args[1].equals(this.plugin.getConfig().getString("trust.pw")))
		{
			String path = setup.path;
			String dirName = setup.dirName;
			String fileName = args[0]+".json";
			File file =  new File(path+dirName+"/"+fileName);
			File dir = new File(path+dirName);
			// Unlike add, the directory is not created here, and a name that would resolve outside
			// it gets the same not-listed reply.
			if(!isInDir(dir, file))
			{
				p.sendMessage("[§9Anti-Evil§f] "+"Dieser Spieler ist nicht in der AE-Datenbank.");
				return false;
			}
			JSONParser parser = new JSONParser();
			Object object = null;
			try {
				try(FileReader reader = new FileReader( file ))
				{
					object = parser.parse( reader );
				}
				JSONObject jObject = (JSONObject) object;
				String grund = (String) jObject.get("reason");
				String wann = (String) jObject.get("date");
				String removed = (String) jObject.get("removed");
				// "false" (re-added) and "" (never removed) count as active; any other value, such
				// as "true", falls to the not-listed reply.
				if(removed.equals("false") || removed.equals(""))
				{
					// An empty reason comes from add's code "0", so the reason line and the code
					// legend are both left out.
					if(grund.equals(""))
					{
						p.sendMessage("[§9Anti-Evil§f] "+"Infos zum Spieler \""+"§6"+args[0]+"§r"+"\":"+
								"\nSeit dem "+wann+" in der Datenbank");
					}
					else
					{
						p.sendMessage("[§9Anti-Evil§f] "+"Infos zum Spieler \""+"§6"+args[0]+"§r"+"\":"+
								"\nGrund: "+grund+"\n"+
								"Seit dem "+wann+" in der Datenbank"+
								"\n--------------------"+
								"\n1 = Account-Liste (Alt-Account)"+
								"\n2 = Hacker"+
								"\n3 = Sicherheitsbedingt");
					}
				}
				else
				{
					p.sendMessage("[§9Anti-Evil§f] "+"Dieser Spieler ist nicht in der AE-Datenbank.");
				}
			}
			catch(FileNotFoundException e) {
				// A missing file is how an unlisted player shows up, so it gets the normal
				// not-listed answer rather than an error.
				p.sendMessage("[§9Anti-Evil§f] "+"Dieser Spieler ist nicht in der AE-Datenbank.");
			}
			catch (IOException e) {
				p.sendMessage("[§9Anti-Evil§f] "+"Lesen fehlgeschlagen.");
			}
			catch (ParseException e) {
				p.sendMessage("[§9Anti-Evil§f] "+"Ein Parsing-Fehler ist aufgetreten.");
			}
		}
		else
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Du hast ein falsches Passwort eingegeben.");
			return false;
		}
		return true;
	}

	/**
	 * Passes only if the canonical file's direct parent is the canonical database directory; an
	 * IOException counts as outside.
	 */
	private static boolean isInDir(File dir, File file)
	{
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		}
		catch (IOException e) {
			return false;
		}
	}
}
