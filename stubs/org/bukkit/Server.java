// Stand-in for a Minecraft server (none can be had here): loads the plug-in from plugin.yml and runs it from the console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender("CONSOLE");
	private final List<Player> players = new ArrayList<Player>();
	private JavaPlugin plugin;
	private Map<?, ?> commands;

	public Server(File pluginsFolder)
	{
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("plugins"));
		server.start();
		Player player = server.join(new Player(args.length > 0 ? args[0] : "Steve", server));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");)
			server.handle(player, line);
		server.stop();
	}

	@SuppressWarnings("deprecation")
	public void handle(Player player, String line) throws Exception
	{
		if (line.startsWith("/"))
			player.performCommand(line.substring(1));
		else
			pluginManager.callEvent(new PlayerChatEvent(player, line));
		scheduler.tick();
	}

	public void start() throws Exception
	{
		Map<?, ?> description = (Map<?, ?>) new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, name), name);
		plugin.onEnable();
	}

	public void stop() { plugin.onDisable(); }

	public Player join(Player player)
	{
		players.add(player);
		return player;
	}

	/**
	 * Only "bukkit.broadcast.admin" is limited to ops, and any other permission reaches every
	 * player. Bukkit instead delivers to each receiver that holds the given permission.
	 */
	public void broadcast(String message, String permission)
	{
		console.sendMessage(message);
		for (Player player : players)
			if (!permission.equals("bukkit.broadcast.admin") || player.isOp())
				player.sendMessage(message);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine)
	{
		String[] words = commandLine.split(" ");
		if (!commands.containsKey(words[0]))
		{
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PluginManager getPluginManager() { return pluginManager; }

	public BukkitScheduler getScheduler() { return scheduler; }

	public CommandSender getConsoleSender() { return console; }

	/**
	 * These are fixed values, whereas a real server reports its configured limit, address, port,
	 * name and version.
	 */
	public int getMaxPlayers() { return 20; }

	public String getIp() { return "127.0.0.1"; }

	public int getPort() { return 25565; }

	public String getName() { return "StandInServer"; }

	public String getBukkitVersion() { return "1.0-standin"; }
}
