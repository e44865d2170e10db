// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.File;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    /**
     * This needs a Server built first; Bukkit gets the folder from its plugin loader.
     */
    private final File file = new File(Server.current.folder, "config.yml");
    private FileConfiguration config;
    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
    public Server getServer() { return Server.current; }
    public FileConfiguration getConfig() { if (config == null) reloadConfig(); return config; }
    public void reloadConfig() { config = new FileConfiguration(file, getClass().getResourceAsStream("/config.yml")); }
    public void saveConfig() { getConfig().save(file); }
}
