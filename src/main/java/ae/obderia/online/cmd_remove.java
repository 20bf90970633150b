/*
 * Handles the remove command for the trusted player and password. An entry never removed (removed
 * "") has its file deleted. One re-added after an earlier removal (removed "false") is kept and
 * flagged "true". Any other value is reported as not in the database.
 */
package ae.obderia.online;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class cmd_remove implements CommandExecutor {

	private JavaPlugin plugin;
	public cmd_remove(JavaPlugin plugin) {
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
			p.sendMessage("[§9Anti-Evil§f] "+"Nutze den Befehl so >> "+"§6"+"/ae-remove [SPIELER] [PW]");
			return false;
		}
		if(args[1].equals(this.plugin.getConfig().getString("trust.pw")))
		{
			String path = setup.path;
			String dirName = setup.dirName;
			String fileName = args[0]+".json";
			File file =  new File(path+dirName+"/"+fileName);
			File dir = new File(path+dirName);
			// Checking existence here answers a missing entry before the parser runs, and a name
			// resolving outside the directory gets the same reply.
			if(!isInDir(dir, file) || !file.exists())
			{
				p.sendMessage("[§9Anti-Evil§f] "+"Dieser Spieler ist nicht in der AE-Datenbank.");
				return false;
			}
			JSONParser parser = new JSONParser();
			Object object = null;
			try
			{
				try(FileReader reader = new FileReader( file ))
				{
					object = parser.parse( reader );
				}
				JSONObject jObject = (JSONObject) object;
				String removed = (String) jObject.get("removed");
				// "false" marks an entry re-added after an earlier removal. It is kept and flagged
				// "true" so add can restore it with its date. An entry already "true" is not in the
				// database.
				if(removed.equals("false"))
				{
					jObject.put("removed", "true");
					// The whole parsed object is written back, so reason and date stay next to the
					// new flag.
					try(FileWriter fw = new FileWriter(file))
					{
						fw.write(jObject.toJSONString());
					}
					p.sendMessage("[§9Anti-Evil§f] "+"Der Spieler "+"§6"+args[0]+"§r"+" wurde aus der AE-Datenbank entfernt.");
				}
				else if(removed.equals(""))
				{
					// delete reports failure through its return value instead of throwing, so the
					// flag decides which message is sent.
					boolean deleted = file.delete();
					if(deleted)
					{
						p.sendMessage("[§9Anti-Evil§f] "+"Der Spieler "+"§6"+args[0]+"§r"+" wurde aus der AE-Datenbank entfernt.");
					}
					else
					{
						p.sendMessage("[§9Anti-Evil§f] "+"Ein Fehler ist aufgetreten.");
					}
				}
				else
				{
					p.sendMessage("[§9Anti-Evil§f] "+"Dieser Spieler ist nicht in der AE-Datenbank.");
				}
			}
			catch(FileNotFoundException e) {
				// Still reachable if the file disappears between the existence check and opening
				// it.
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
