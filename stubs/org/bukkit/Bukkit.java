// Stand-in for Bukkit's static Bukkit class.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;
import org.bukkit.entity.Player;

public class Bukkit {
    /**
     * Bukkit returns the server's logger; this gives the JDK global one.
     */
    public static Logger getLogger() { return Logger.getGlobal(); }
    public static Collection<? extends Player> getOnlinePlayers() { return Server.current.players.values(); }
    public static Server getScheduler() { return Server.current; }
}
