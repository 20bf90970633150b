/*
 * Handles the add command. Only the player named by trust.name, after giving the trust.pw
 * password, can use it. Each database entry is one JSON file named after the player, under
 * setup.path plus setup.dirName. A new entry gets a reason, today's date and an empty removed
 * flag. An existing entry flagged "true" is switched to "false" so it counts again, keeping its
 * old date and reason. Remove, list and search read the same flag.
 */
package ae.obderia.online;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class cmd_add implements CommandExecutor {
	private JavaPlugin plugin;
	public cmd_add(JavaPlugin plugin)
	{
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
		// Only exactly three arguments pass: name, reason code, password, e.g. "/ae-add Name 2
		// pw". Any other count shows the usage text and the legend of the reason codes.
		if(args.length == 0 || args.length == 1 || args.length == 2 || args.length > 3)
		{
			p.sendMessage("[§9Anti-Evil§f] "+"Nutze den Befehl so >> "+"§6"+"/ae-add [SPIELER] [GRUND] [PW]"+
					"\n0 = LEER"+
					"\n1 = Account-Liste (Alt-Account)"+
					"\n2 = Hacker"+
					"\n3 = Sicherheitsbedingt");
			return false;
		}
		if(args[2].equals(this.plugin.getConfig().getString("trust.pw")))
		{
			String path = setup.path;
			String dirName = setup.dirName;
			String fileName = args[0]+".json";
			// The player argument alone decides the file path, so it is checked by isInDir before
			// any file is created.
			File file =  new File(path+dirName+"/"+fileName);
			File dir = new File(path+dirName);
			// mkdir creates only the last directory level, so setup.path must already exist.
			if(!dir.exists())
			{
				dir.mkdir();
			}
			if(!isInDir(dir, file))
			{
				p.sendMessage("[§9Anti-Evil§f] "+"Ein Fehler ist aufgetreten.");
				return false;
			}
			try {
				if(!file.exists())
				{
					file.createNewFile();
					// Code "0" is stored as an empty reason, which list then shows without a
					// reason line.
					if(args[1].equals("0"))
					{
						args[1] = "";
					}
					try {
						SimpleDateFormat dasDatumFormat = new SimpleDateFormat("dd.MM.yyyy");
						String seit_wann = dasDatumFormat.format(new Date());
						BufferedWriter out = new BufferedWriter(new FileWriter(file));
						// The JSON is built by hand, so the reason is escaped. The date comes from
						// the fixed day.month.year pattern, and an empty removed value marks an
						// entry never removed.
						out.write("{\"reason\":\""+JSONObject.escape(args[1])+"\",\"date\":\""+seit_wann+"\",\"removed\":\"\"}");
						out.close();
						p.sendMessage("[§9Anti-Evil§f] "+"Der Spieler "+"§6"+args[0]+"§r wurde in die AE-Datenbank hinzugefügt.");
					}
					catch (IOException e) {
						p.sendMessage(String.valueOf(e));
					}
				}
				else
				{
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
						// Flipping "true" to "false" instead of rewriting the file keeps the
						// original date and reason.
						if(removed.equals("true"))
						{
							jObject.put("removed", "false");
							try(FileWriter fw = new FileWriter(file))
							{
								fw.write(jObject.toJSONString());
							}
							p.sendMessage("[§9Anti-Evil§f] "+"Der Spieler "+"§6"+args[0]+"§r wurde in die AE-Datenbank hinzugefügt.");
						}
						else if(removed.equals("false") || removed.equals(""))
						{
							// Both "false" and "" mean the entry is active, so nothing is written.
							p.sendMessage("[§9Anti-Evil§f] "+"Dieser Spieler ist schon in der AE-Datenbank.");
						}
					}
					catch(FileNotFoundException e)
					{
						p.sendMessage("[§9Anti-Evil§f] "+"Dieser Spieler ist schon in der AE-Datenbank.");
					}
					catch (IOException e)
					{
						p.sendMessage("[§9Anti-Evil§f] "+"Lesen fehlgeschlagen.");
					}
					catch (ParseException e) {
						p.sendMessage("[§9Anti-Evil§f] "+"Ein Parsing-Fehler ist aufgetreten.");
					}
				}
			}
			catch(IOException e) {
				p.sendMessage(String.valueOf(e));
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
	 * Canonicalizing resolves ".." and links. The test passes only if the file's direct parent is
	 * the canonical database directory, so a name like "../x" or one with a slash fails, and any
	 * IOException also counts as outside.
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
