// Stand-in for the Bukkit API of a Minecraft server: the console that starts the plug-in as a server does,
// from plugin.yml, then types what players do, a line each: "join <player>", "op <player>",
// "<player> /<command> <args...>"; at "stop" or the end of input it disables the plug-in, if it is still enabled.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	static final Map<String, Player> players = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	public final JavaPlugin plugin;
	private boolean enabled = true;

	public Server(File dataFolder) throws Exception {
		players.clear();
		Map<String, Map<String, ?>> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
		plugin.load(this, dataFolder, yml.get("commands").keySet());
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins/CoinSystem"));
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop");) {
			try {
				server.type(line);
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		}
		server.stop();
	}

	public void stop() {
		if (enabled)
			disablePlugin(plugin);
	}

	public void type(String line) throws Exception {
		String[] w = line.split(" +");
		if (w[0].equals("join")) {
			Player p = new Player(w[1]);
			players.put(w[1], p);
			for (Listener l : listeners)
				for (Method m : l.getClass().getMethods())
					if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0] == PlayerJoinEvent.class)
						m.invoke(l, new PlayerJoinEvent(p));
		} else if (w[0].equals("op")) {
			players.get(w[1]).setOp(true);
		} else if (!enabled) {
			throw new IllegalStateException("Cannot execute " + w[1] + ": the plug-in is disabled");
		} else {
			Command cmd = plugin.getCommand(w[1].substring(1));
			// The result is ignored, where Bukkit sends the plugin.yml usage on false.
			cmd.getExecutor().onCommand(players.get(w[0]), cmd, w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
		}
	}

	// the plug-in manager
	public Server getPluginManager() {
		return this;
	}

	/**
	 * The plugin is ignored, where Bukkit unregisters a disabled plug-in's listeners.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void disablePlugin(JavaPlugin plugin) {
		enabled = false;
		plugin.onDisable();
	}
}
