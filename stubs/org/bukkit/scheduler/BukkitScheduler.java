// Stand-in for the Bukkit API: the server calls tick() to run the tasks that come due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private long currentTick;
	private int lastTaskId;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay)
	{
		tasks.add(new Object[] { currentTick + delay, task });
		return ++lastTaskId;
	}

	public void tick()
	{
		currentTick++;
		for (Object[] task : new ArrayList<Object[]>(tasks))
			if ((Long) task[0] <= currentTick && tasks.remove(task))
				((Runnable) task[1]).run();
	}
}
