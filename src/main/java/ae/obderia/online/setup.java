/*
 * Shared constants read statically by the plugin class: the name used as the console prefix,
 * Minecraft § formatting codes, and the storage location and account list used when creating
 * record files.
 */
package ae.obderia.online;

import org.bukkit.plugin.java.JavaPlugin;

public class setup extends JavaPlugin {
	
	/**
	 * Shown between brackets at the start of every console message.
	 */
	public static final String plugin_Name = "Anti-Evil"; //plugin name
	
	/*
	 * Colors
	 */		
	public static final String black = "§0";
	/**
	 * Each value is the section sign plus one code character; text after it is shown in that color
	 * until another code appears.
	 */
	public static final String dark_blue = "§1";
	public static final String dark_green = "§2";
	public static final String dark_aqua = "§3";
	public static final String dark_red = "§4";
	public static final String dark_purple = "§5";
	public static final String gold = "§6";
	public static final String gray = "§7";
	public static final String dark_gray = "§8";
	public static final String blue = "§9";
	public static final String green = "§a";
	public static final String aqua = "§b";
	public static final String red = "§c";
	public static final String light_purple = "§d";
	public static final String yellow = "§e";
	public static final String white = "§f";
	
	/*
	 * Format
	 */		
	public static final String bold = "§l";
	public static final String italic = "§o";
	/**
	 * Clears any color or format codes that came before it.
	 */
	public static final String reset = "§r";
	
	/*
	 * User
	 */	
	public static final String path = "./plugins/AE/"; //Speicherpfad des Plugins
	/**
	 * Joined to path with no separator between them, so path must keep its trailing slash.
	 */
	public static final String dirName = "banned"; //Ordner für die gesperrten Accounts
	/**
	 * Each entry becomes the file name entry.json under path plus dirName, so entries must be
	 * valid file names on the host system.
	 */
	public static final String[] bannedUser = {"BannedPlayer01", "BannedPlayer02", "BannedPlayer03", "BannedPlayer04", "BannedPlayer05", "BannedPlayer06", "BannedPlayer07", "BannedPlayer08", "BannedPlayer09", "BannedPlayer10", "BannedPlayer11", "BannedPlayer12", "BannedPlayer13", "BannedPlayer06", "BannedPlayer14", "BannedPlayer15", "BannedPlayer16", "BannedPlayer17", "BannedPlayer18", "BannedPlayer19", "BannedPlayer20", "BannedPlayer21", "BannedPlayer22", "BannedPlayer23", "BannedPlayer24", "BannedPlayer25", "BannedPlayer26", "BannedPlayer27", "BannedPlayer28", "BannedPlayer29", "BannedPlayer30", "BannedPlayer31", "BannedPlayer32", "BannedPlayer33", "BannedPlayer34", "BannedPlayer35", "BannedPlayer36", "BannedPlayer37", "BannedPlayer38", "BannedPlayer39", "BannedPlayer40", "BannedPlayer41", "BannedPlayer42", "BannedPlayer43", "BannedPlayer44", "BannedPlayer45", "BannedPlayer46", "BannedPlayer47", "BannedPlayer48", "BannedPlayer49", "BannedPlayer50", "BannedPlayer51", "BannedPlayer52", "BannedPlayer53"};
}
