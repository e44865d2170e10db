// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
    /**
     * Nested here; Bukkit's World is the top-level org.bukkit.World.
     */
    interface World { String getName(); }
    World getWorld();
    UUID getUniqueId();
    void setResourcePack(String url);
    void kickPlayer(String message);
}
