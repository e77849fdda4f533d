// Stand-in for the Bukkit API: what the game would show is printed on the console.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender
{
	private final Server server;
	private boolean online = true;
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;

	public Player(String name, Server server)
	{
		super(name);
		this.server = server;
	}

	private void show(String change) { System.out.println(getName() + " " + change); }

	public boolean isOnline() { return online; }

	@Override
	public void sendMessage(String message)
	{
		if (online)
			super.sendMessage(message);
	}

	/**
	 * Any value is accepted and only printed, whereas Bukkit throws IllegalArgumentException for
	 * health outside zero to the maximum.
	 */
	public void setHealth(double health) { show("has health " + health); }

	public double getMaxHealth() { return 20; }

	public boolean performCommand(String command) { return server.dispatchCommand(this, command); }

	public boolean isOp() { return op; }

	public void setOp(boolean op)
	{
		this.op = op;
		show(op ? "is op" : "is no longer op");
	}

	public GameMode getGameMode() { return gameMode; }

	public void setGameMode(GameMode gameMode)
	{
		this.gameMode = gameMode;
		show("is in game mode " + gameMode);
	}

	public void kickPlayer(String reason)
	{
		online = false;
		show("was kicked: " + reason);
	}
}
