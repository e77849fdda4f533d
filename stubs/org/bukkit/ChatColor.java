// Stand-in for the Bukkit API: only the colours the plug-in uses.
package org.bukkit;

public enum ChatColor
{
	BLUE('9'), RED('c');

	private final char code;

	ChatColor(char code) { this.code = code; }

	@Override
	public String toString() { return "\u00a7" + code; }

	public static String translateAlternateColorCodes(char altColorChar, String text)
	{
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++)
			if (chars[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0)
				chars[i] = '\u00a7';
		return new String(chars);
	}
}
