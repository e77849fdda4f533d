// Stand-in for the plug-in statistics client: start() logs each graph's figures once.
package be.mc.woutwoot.NoobResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics
{
	private final JavaPlugin plugin;
	private final List<Graph> graphs = new ArrayList<Graph>();

	public Metrics(JavaPlugin plugin) throws IOException { this.plugin = plugin; }

	public Graph createGraph(String name)
	{
		Graph graph = new Graph(name);
		graphs.add(graph);
		return graph;
	}

	/**
	 * Nothing is sent over the network here, unlike the real statistics client, which posts the
	 * figures periodically.
	 */
	public void start()
	{
		for (Graph graph : graphs)
		{
			List<String> figures = new ArrayList<String>();
			for (Plotter plotter : graph.plotters)
				figures.add(plotter.name + "=" + plotter.getValue());
			plugin.getLogger().info(graph.name + ": " + String.join(", ", figures));
		}
	}

	public static class Graph
	{
		private final String name;
		private final List<Plotter> plotters = new ArrayList<Plotter>();

		private Graph(String name) { this.name = name; }

		public void addPlotter(Plotter plotter) { plotters.add(plotter); }
	}

	public abstract static class Plotter
	{
		private final String name;

		public Plotter(String name) { this.name = name; }

		public abstract int getValue();
	}
}
