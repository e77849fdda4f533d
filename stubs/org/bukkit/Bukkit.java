// Stand-in for the Bukkit API: hands calls on to the running stand-in server.
package org.bukkit;

public final class Bukkit
{
	static Server server;

	public static void broadcast(String message, String permission) { server.broadcast(message, permission); }
}
