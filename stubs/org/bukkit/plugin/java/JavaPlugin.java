// Stand-in for the Bukkit API: the plug-in's base class, given its server and data folder on load.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin
{
	private Server server;
	private File configFile;
	private Logger logger;
	private FileConfiguration config;

	public void init(Server server, File dataFolder, String name)
	{
		this.server = server;
		configFile = new File(dataFolder, "config.yml");
		// This is a plain named logger, not Bukkit's PluginLogger, which prefixes each message
		// with the plug-in's name.
		logger = Logger.getLogger(name);
	}

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

	public Server getServer() { return server; }

	public Logger getLogger() { return logger; }

	public FileConfiguration getConfig()
	{
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig()
	{
		config = new FileConfiguration(configFile, getClass().getClassLoader().getResource("config.yml"));
	}

	public void saveConfig()
	{
		try
		{
			getConfig().save(configFile);
		}
		catch (IOException e)
		{
			logger.severe("Could not save " + configFile + ": " + e);
		}
	}
}
