package be.mc.woutwoot.NoobResponse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Tools
{
	public static void SendHelpMessage(CommandSender sender){
		sender.sendMessage("Commands list:");
		sender.sendMessage("Note, if you want a space, use a _");
		sender.sendMessage("/nr add [question] [response] (adds item)");
		sender.sendMessage("/nr tag [chat tag] (sets chat tag)");
		sender.sendMessage("/nr name [chat name] (sets chat name replacement)");
		sender.sendMessage("/nr remove [question] (removes item)");
		sender.sendMessage("/nr list (lists items)");
		sender.sendMessage("/nr save (saves to config)");
		sender.sendMessage("/nr reload (reloads config)");
	}
	/**
	 * Normalises chat for matching: "Can't I" becomes "cant i".
	 */
	public static String Format(String msg){
		//Remove apostrophes
		msg = msg.replace("'", "");
		//Go Lowercase
		msg = msg.toLowerCase();
		//Return
		return msg;
	}
		
	
	/**
	 * @param msg
	 * The msg to check for
	 * @param player
	 * The player to use
	 * @param server
	 * The server to use
	 * @param chat_name
	 * the name shown as the one who performed an action
	 * @param chat_tag
	 * the tag to use
	 * @return
	 * the message with replacements applied, or the result text of a triggered action
	 */
	public static String checkForReplaces(String msg, final Player player, Server server, String chat_name, String chat_tag)
	{
		//Check for a name replacement
		if (msg.contains("--name--"))
			msg = msg.replace("--name--", player.getName());
		//Check for a time replacement
		if (msg.contains("--time--"))
			{
				GregorianCalendar gcalendar = new GregorianCalendar();
				  // Server local time, 24-hour, minutes padded: 9:05, 14:30.
				  msg = msg.replace("--time--", String.format("%d:%02d", gcalendar.get(Calendar.HOUR_OF_DAY), gcalendar.get(Calendar.MINUTE)));
			}	
		//Check for a max player replacement
		if (msg.contains("--maxplayers--"))
			msg = msg.replace("--maxplayers--", server.getMaxPlayers() + "");
		//Check for a server ip replacement
		if (msg.contains("--serverip--"))
			msg = msg.replace("--serverip--", server.getIp() + "");
		//Check for a servername replacement
		if (msg.contains("--servername--"))
			msg = msg.replace("--servername--", server.getName());
		//Check for a server port replacement
		if (msg.contains("--serverport--"))
			msg = msg.replace("--serverport--", server.getPort() + "");
		//Check for a bukkit version replacement
		if (msg.contains("--bukkitversion--"))
			msg = msg.replace("--bukkitversion--", server.getBukkitVersion());
		//Check if the string starts with ==>kill
		if (msg.startsWith("==>kill"))
			//If so, set the players health to 0 and send a msg
		{	
			// Placeholders are filled before the action prefixes are tested, so action text can
			// use --name--. Only the first matching prefix runs, and its returned text becomes the
			// reply.
			player.setHealth(0);
			return ("You were killed by " + chat_name + ".");
		}
		//Check if the string starts with ==>heal
		else if (msg.startsWith("==>heal"))
			//If so, set their health to their max health and send a msg
		{
			player.setHealth(player.getMaxHealth());
			return ("You were healed by " + chat_name + ".");
		}
		//Check if the string starts with ==>sendall
		else if (msg.startsWith("==>sendall==>"))
			//If so, figure out what to send
		{
			//Remove the trigger
			msg = msg.replace("==>sendall==>", "");
			//Replace colors
			msg = ChatColor.translateAlternateColorCodes('&', msg);
			//Send
			Bukkit.broadcast((chat_tag) + msg,
					"bukkit.broadcast.user");
			// The broadcast reaches only holders of bukkit.broadcast.user.
			return ("You just triggered a global chat message.");
		}
		//Check for player command
		else if (msg.startsWith("==>pcommand==>"))
			//If so, try to execute
		{
			msg = msg.replace("==>pcommand==>", "");
			// Runs as the player, within that player's permissions; the next branch runs as
			// console.
			player.performCommand(msg);
			return ("A player command was executed by " + chat_name + ".");
		}
		//Check for commands
		else if (msg.startsWith("==>command==>"))
			//If so, try to execute
		{
			msg = msg.replace("==>command==>", "");
			server.dispatchCommand(server.getConsoleSender(), msg);
			return ("A console command was executed by " + chat_name + ".");
		}
		//Check for op/deop
		else if (msg.startsWith("==>op"))
		{
			player.setOp(true);
			return ("You were opped by " + chat_name + ".");
		}
		else if (msg.startsWith("==>deop"))
		{
			player.setOp(false);
			return ("You were deopped by " + chat_name + ".");
		}
		//Check for gamemode change
		else if (msg.startsWith("==>gamemode"))
		{
			msg = msg.replace("==>gamemode", "");
			// Toggles only between creative and survival; any other mode becomes creative.
			if(player.getGameMode() == GameMode.CREATIVE)
				player.setGameMode(GameMode.SURVIVAL);
			else
			player.setGameMode(GameMode.CREATIVE);
			return ("Your gamemode was changed by " + chat_name + ".");
		}
		//Check for a kick
		else if (msg.startsWith("==>kick"))
		{
			// "==>kick==>reason" uses the rest as the kick reason; a bare "==>kick" uses the
			// default. The empty result leaves no reply text.
			if (msg.contains("==>kick==>")){
				msg = msg.replace("==>kick==>", "");
				player.kickPlayer(msg);
				return "";
			}
			player.kickPlayer("You were kicked from the server.");
			return "";
		}
		return msg;
	}
	public static void checkForUpdate(Logger log, Server server, int versionNumber)
	{
		try
		{
			log.info("Started update check.");
			URL updateURL = new URL(
					"http://updates.example:8989/mc/NoobResponse/version.ver");
			// The first line must be a plain integer. Network errors, a missing line or a parse
			// failure all land in the catch and only log a warning.
			BufferedReader reader = new BufferedReader(new InputStreamReader(updateURL.openStream()));
			int version;
			try
			{
				version = Integer.parseInt(reader.readLine());
			}
			finally
			{
				reader.close();
			}
			if (version > versionNumber)
			{
				// Sent only to holders of bukkit.broadcast.admin.
				Bukkit.broadcast("There is a new version of NoobResponse available! Download it at BukkitDev.", "bukkit.broadcast.admin");
				log.info("There is a new version of NoobResponse available! Download it at BukkitDev.");
			}
			else
			{
				log.info("No updates available.");
			}		
		}
		catch (Exception e)
		{
			log.warning("Unable to check for updates.");
		}
	}
}
