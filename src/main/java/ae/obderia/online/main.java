/*
 * Bukkit plugin entry class that, while loading, reads or creates config.yml with default keys and
 * creates one JSON record file for each account listed in setup. On enable it reports two security
 * settings to the console and attaches a command executor to each ae command. Bukkit calls onLoad
 * before onEnable, so the defaults saved by initConfig are present when onEnable reads them. Every
 * console line is built from setup's color codes and plugin name, in the form [name] message.
 */
package ae.obderia.online;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin{
	
	@Override
	public void onLoad() {
		Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.yellow+"Das Plugin wird geladen...");
		// Config must be loaded and saved before onEnable reads the security keys.
		initConfig();
		initBannedUser();
	}
	
	@Override
	public void onEnable() {
		
		if(getConfig().getBoolean("security.startup")) {
			Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.blue+"Info: Automatische aktivierung ist in der Config eingeschaltet.");
		} else {
			Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.blue+"Info: Automatische aktivierung ist in der Config ausgeschaltet.");
		};
		
		// Zero stands for no automatic check; any other value is only echoed here as seconds, e.g.
		// 600 prints "600 Sekunden".
		if(getConfig().getInt("security.checkevil") == 0) {
			Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.blue+"Info: Prüfintervall wurde in der Config deaktiviert.");
		} else {
			Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.blue+"Info: Prüfintervall wurde in der Config auf "+getConfig().getInt("security.checkevil")+" Sekunden aktiviert.");
		};
		
		Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.green+"Das Plugin wurde erfolgreich geladen.");
		// Each command name must be declared in the plugin's plugin.yml, otherwise getCommand
		// returns null; every executor receives this plugin instance.
		getCommand("ae").setExecutor(new cmd_help(this));
		getCommand("ae-on").setExecutor(new cmd_on(this));
		getCommand("ae-off").setExecutor(new cmd_off(this));
		getCommand("ae-search").setExecutor(new cmd_search(this));
		getCommand("ae-add").setExecutor(new cmd_add(this));
		getCommand("ae-remove").setExecutor(new cmd_remove(this));
		getCommand("ae-list").setExecutor(new cmd_list(this));
		
	}
	
	@Override
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.red+"Das Plugin wurde deaktiviert.");
	}
	
	private void initConfig() { //Config init Methode
		// Re-reads config.yml from disk so values edited by hand are picked up before the defaults
		// are merged.
		reloadConfig();
		getConfig().options().header("startup = Soll das Plugion direkt bei Serverstart aktiviert sein | true = Ja | false = Nein (ich mache das manuel mit /ae-on [PW])\ncheckevil = Wann immer das Plugin automatisch nach verdächtigen Aktivitäten gucken soll. | 600 (Sekunden) = 10 Minuten | 0 = NIE (ich mache das manuel mit /ae-search [PW])\n\ntrust - name: hier trägst du den server owner ein. (Bsp. MusterSpieler) - pw: hier trägst du dein Plugin Passwort ein (Bsp. 1a2b3c4d)\n\npex = PermissionEx | man = Essentials Group Manager - | - powerrechte = Welche Gruppe die höchste Gruppe ist mit vilt. auch * Rechten?!\n\nBei fragen oder Problemen, gerne mich per E-Mail anschreiben unter >> kontakt@mail.example <<\nDein MusterSpieler");
		getConfig().addDefault("security.startup", true); //Automatische aktivierung beim Serverstart
		getConfig().addDefault("security.checkevil", 600); //Prüfintervall in Sekunden, 0 = aus
		getConfig().addDefault("trust.name", "spielername");
		getConfig().addDefault("trust.pw", "passwort");
		getConfig().addDefault("conf.rechtesystem", "pex");
		getConfig().addDefault("conf.powerrechte", "Owner");
		// With copyDefaults(true), saveConfig writes every default key the file lacks, while keys
		// already set keep their values.
		this.getConfig().options().copyDefaults(true);
		saveConfig();
	}
	private void initBannedUser() { //Legt für jeden gesperrten Account eine JSON-Datei an, falls noch keine existiert
		String path = setup.path;
        String dirName = setup.dirName;
        // Relative to the server's working directory, giving ./plugins/AE/banned.
        File dir = new File(path+dirName);
        if (!dir.exists()){
            // mkdir creates only the last folder, so ./plugins/AE must already exist for this to
            // succeed.
            dir.mkdir();
        }
        String[] accounts = setup.bannedUser;
        // A name listed more than once gets one file, since the later pass finds it already
        // present.
        for(int i=0; i<accounts.length; i++){
            String user = (accounts[i]+".json");
            File file = new File(path+dirName+"/"+user);
            try {
                // Existing files are never rewritten, so the stored date stays the one from the
                // load that first created them.
                if(!file.exists()){
                    file.createNewFile();
                    try {
                    	SimpleDateFormat dasDatumFormat = new SimpleDateFormat("dd.MM.yyyy");
                    	// Day.month.four-digit year in the server's default time zone.
                    	String seit_wann = dasDatumFormat.format(new Date());
                        BufferedWriter out = new BufferedWriter(new FileWriter(file));
                        // All three values are JSON strings, including reason 1 and the flag
                        // false; the file name, not the content, identifies the account.
                        out.write("{\"reason\":\"1\",\"date\":\""+seit_wann+"\",\"removed\":\"false\"}");
                        out.close();
                    } catch (IOException e) {
                    	// A failed write is reported but does not stop the loop; the remaining
                    	// accounts are still processed.
                    	Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.red+"Fehler: "+e);
                    }
                }
            } catch (IOException e) {
            	// A failure of createNewFile, e.g. when the folder is missing, is logged and the
            	// loop moves on to the next account.
            	Bukkit.getConsoleSender().sendMessage("["+setup.dark_blue+setup.plugin_Name+setup.gray+"] "+setup.red+"Fehler: "+e);
            }
        }
	}
	
}
