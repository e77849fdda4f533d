/*
 * Answers player chat with configured responses as a Bukkit plugin. Each entry in messages is a
 * "trigger:response" string, loaded from the config on enable, edited through /nr, and written
 * back on save, on disable and on every load. The chat handler matches each entry against the
 * lowercased, apostrophe-free message. A match schedules a main-thread task that expands
 * placeholders or actions through Tools.checkForReplaces and sends chat_tag plus the result to the
 * player.
 */
package be.mc.woutwoot.NoobResponse;

import java.io.IOException;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NoobResponse extends JavaPlugin implements Listener
{

	/**
	 * Entries hold the trigger before the first colon; a trigger with commas is a set of words
	 * that must all appear in the message.
	 */
	List<String> messages;
	String chat_tag;
	String chat_name;
	/**
	 * Tools.checkForUpdate announces a new version only when the remote number is greater than
	 * this one.
	 */
	public int versionNumber = 15;
	@Override
	public void onEnable()
	{
		getServer().getPluginManager().registerEvents(this, this);
		Tools.checkForUpdate(getLogger(), getServer(), versionNumber);
		loadConfiguration();
		try
		{
			// Plots the number of responses and a constant 1 per server; an IOException only skips
			// the statistics and does not abort enabling.
			Metrics metrics = new Metrics(this);
			Metrics.Graph graph = metrics.createGraph("Number of responses");
			
			graph.addPlotter(new Metrics.Plotter("Responses") {
				@Override
				public int getValue() {
					return messages.size();
				}
			});			
			
			graph.addPlotter(new Metrics.Plotter("Servers") {
				@Override
				public int getValue() {
					return 1;
				}
			});
			
			metrics.start();
		}
		catch (IOException e)
		{
			// Failed to submit the stats :-(
		}
	}
	@Override
	public boolean onCommand(final CommandSender sender, Command command,
			String label, String[] args)
	{
		if (command.getName().equalsIgnoreCase("nr"))
		{
			if (args.length >= 3)
			{
				if (args[0].equals("add"))
				{
					// Underscores stand for spaces because arguments are split on spaces; "/nr add
					// can_i_fly &aNo" stores "can i fly" as the trigger, lowercased so it can
					// match the lowercased chat.
					String resp = args[2].replace("_", " ");
					resp = ChatColor.translateAlternateColorCodes('&', resp);
					String msg = args[1].replace("_", " ").toLowerCase();
					msg = ChatColor.translateAlternateColorCodes('&', msg);
					String forconfig = msg + ":" + resp;
					messages.add(forconfig);
					sender.sendMessage("The following responce has been added:");
					sender.sendMessage(args[2].replace("_", " "));
					sender.sendMessage("When a player types:");
					sender.sendMessage(args[1].replace("_", " ").toLowerCase());
					return true;
				}
			}
			else if (args.length == 2)
			{
				// Removes only the first entry whose trigger contains the text, so "op" removes
				// "can i get op:No!"; returning right after remove stops the for-each from going
				// on over the changed list.
				if (args[0].equals("remove") || args[0].equals("rem") || args[0].equals("del"))
				{
					String rem = args[1].replace("_", " ");
					rem = rem.toLowerCase();
					for (String s : messages)
					{
						if (s.split(":")[0].contains(rem))
						{
							messages.remove(s);
							sender.sendMessage("The following item has been removed:");
							sender.sendMessage(s.replace("_", " "));
							return true;
						}
					}
					return true;
				}
				else if (args[0].equals("tag"))
				{
					chat_tag = (ChatColor.translateAlternateColorCodes('&',
							args[1].replace("_", " ")));
					sender.sendMessage("Tag has been set to: " + chat_tag);
					return true;
				}
				else if (args[0].equals("name"))
				{
					chat_name = (ChatColor.translateAlternateColorCodes('&',
							args[1].replace("_", " ")));
					sender.sendMessage("Chat name replacement has been set to: "
							+ chat_name);
					return true;
				}
			}
			else if (args.length == 1)
			{
				if (args[0].equals("list") || args[0].equals("lst"))
				{
					sender.sendMessage("List of current items:");
					for (String s : messages)
					{
						s = ChatColor.translateAlternateColorCodes('&', s);
						sender.sendMessage(ChatColor.BLUE+s.replaceFirst(":", ChatColor.RED + " ==> " + ChatColor.BLUE));
					}
					return true;
				}
				else if (args[0].equals("save"))
				{
					sender.sendMessage("Config saved.");
					getConfig().set("messages", messages);
					getConfig().set("chat_tag", chat_tag);
					getConfig().set("chat_name", chat_name);
					saveConfig();
					return true;
				}
				else if (args[0].equals("reload"))
				{
					// Re-reads the file and replaces the in-memory list, tag and name, discarding
					// unsaved edits.
					reloadConfig();
					loadConfiguration();
					sender.sendMessage("Config reloaded.");
					return true;
				}
			}
			// Any other command or argument count falls through to the help text.
			Tools.SendHelpMessage(sender);
			return true;
		}
		return false;
	}
	/**
	 * Persists runtime edits so they survive a restart even without /nr save.
	 */
	@Override
	public void onDisable()
	{
		//Set our messages 
		getConfig().set("messages", messages);
		getConfig().set("chat_tag", chat_tag);
		getConfig().set("chat_name", chat_name);
		
		//Call save config
		saveConfig();	
	}
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerChat(PlayerChatEvent event)
	{
		checkWithConfig(event.getMessage(), event.getPlayer(), messages);
	}
	
	
	/**
	 * Returns true if at least one response was scheduled.
	 */
	public boolean checkWithConfig(String message, final Player player, final List<String> triggers)
	{
		
		boolean result = false;
		for (final String s : triggers)
		{
			// The limit of 2 keeps colons inside the response.
			final String[] params = s.split(":", 2);
			int matchcount = 0;
			if (params[0].contains(","))
			{
				String[] words = params[0].split(",");
				for(String word : words)
				{
					if(Tools.Format(message).contains(word.toLowerCase()))
					{
						matchcount++;
					}
				}
				
				if(words.length <= matchcount){
					// Runs on the main thread one tick later, checking afterwards that the player
					// is still online.
					getServer().getScheduler().scheduleSyncDelayedTask(this,
							new Runnable()
							{
								@Override
								public void run()
								{
									String msg = params[1];
									msg = Tools.checkForReplaces(msg, player, getServer(),
											chat_name, chat_tag);
									if (player.isOnline()){
										msg = ChatColor.translateAlternateColorCodes('&', msg);
										player.sendMessage((chat_tag)+msg);
									}
								}
							}, 1L);
					
					result = true;
					break;
				}
			}
			// Apostrophes are stripped from the trigger as Format strips them from chat, so
			// "can't" matches "Cant".
			if (Tools.Format(message).contains(params[0].replace("'", "")))
			{
				getServer().getScheduler().scheduleSyncDelayedTask(this,
					new Runnable()
					{
						@Override
						public void run()
						{
							if (player.isOnline())
							{
								String msg = params[1];
								msg = Tools.checkForReplaces(msg, player, getServer(),
										chat_name, chat_tag);
								msg = ChatColor.translateAlternateColorCodes('&', msg);

								player.sendMessage((chat_tag)+msg);
								
							}
						}
					}, 1L);
				result = true;
			}
		}
		return result;
	}
	private static List<String> Format(String f){
		return null;
	}

	/**
	 * An empty list is seeded with a default entry, and the values are written back and saved so
	 * the file holds every key.
	 */
	public void loadConfiguration()
	{
		// Load configuration
		getConfig().options().copyDefaults(true);
		messages = getConfig().getStringList("messages");
		chat_tag = getConfig().getString("chat_tag");
		chat_name = getConfig().getString("chat_name");
		
		//If no configuration. Create one
		if (messages.isEmpty())
			messages.add("can i get op:No!");
		getConfig().set("messages", messages);
		getConfig().set("chat_tag", chat_tag);
		getConfig().set("chat_name", chat_name);
		saveConfig();
	}
}
