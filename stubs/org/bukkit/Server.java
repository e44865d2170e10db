// Stand-in for the Minecraft server: loads the plug-in of plugin.yml and plays typed lines.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import net.md_5.bungee.api.ChatColor;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;
import us.myles.ViaVersion.api.Via;

public class Server {
    public static Server current;
    public final File folder;
    final Map<String, Online> players = new LinkedHashMap<>();
    private final PrintStream out;
    private final Map<String, Object> commands;
    private final JavaPlugin plugin;
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Long, List<Runnable>> tasks = new HashMap<>();
    private long tick;

    public Server(File plugins, PrintStream out) throws Exception {
        Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        current = this;
        this.out = out;
        folder = new File(plugins, (String) yml.get("name"));
        commands = (Map<String, Object>) yml.get("commands");
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).newInstance();
        plugin.onEnable();
    }

    public Server getPluginManager() { return this; }
    /**
     * The plugin argument is ignored; handlers are not grouped by plugin or priority.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }
    /**
     * The task waits in a map keyed by its due tick and returns no task handle.
     */
    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) { tasks.computeIfAbsent(tick + delay, t -> new ArrayList<>()).add(task); }

    public void play(String line) throws Exception {
        String[] w = line.trim().split(" +");
        Online p = players.get(w[1]);
        switch (w[0]) {
            case "join": players.put(w[1], p = new Online(w[1], w[2]));
                Via.versions.put(p.id, Integer.valueOf(w[3])); fire(new PlayerJoinEvent(p)); break;
            case "world": p.world = w[2]; fire(new PlayerChangedWorldEvent(p)); break;
            case "pack": fire(new PlayerResourcePackStatusEvent(p, PlayerResourcePackStatusEvent.Status.valueOf(w[2]))); break;
            default: String command = w[1].substring(1);
                if (commands.containsKey(command)) plugin.onCommand(players.containsKey(w[0]) ? players.get(w[0]) : (CommandSender) t -> out.println(w[0] + " message: " + ChatColor.stripColor(t)), () -> command, command, Arrays.copyOfRange(w, 2, w.length));
        }
        // Each typed line moves the clock 20 ticks and runs the tasks due in them; a real server
        // ticks on its own.
        for (int i = 0; i < 20; i++) { List<Runnable> due = tasks.remove(++tick); if (due != null) due.forEach(Runnable::run); }
    }

    private void fire(Object event) throws Exception {
        for (Listener l : listeners) for (Method m : l.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) m.invoke(l, event);
    }

    public void stop() { plugin.onDisable(); }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("target/plugins"), System.out);
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) server.play(in.nextLine());
        server.stop();
    }

    class Online implements Player {
        final String name;
        final UUID id = UUID.randomUUID();
        String world;
        Online(String name, String world) { this.name = name; this.world = world; }
        public World getWorld() { return () -> world; }
        public UUID getUniqueId() { return id; }
        public void sendMessage(String text) { out.println(name + " message: " + ChatColor.stripColor(text)); }
        public void setResourcePack(String url) { out.println(name + " resource pack: " + url); }
        public void kickPlayer(String text) { players.remove(name); out.println(name + " kicked: " + ChatColor.stripColor(text)); }
    }
}
