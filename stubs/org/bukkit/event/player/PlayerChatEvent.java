// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * This event has no setters and cannot be cancelled, unlike Bukkit's event.
 */
@Deprecated
public class PlayerChatEvent
{
	private final Player player;
	private final String message;

	public PlayerChatEvent(Player player, String message)
	{
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() { return player; }

	public String getMessage() { return message; }
}
