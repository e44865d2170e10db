/*
 * Sends each player a resource pack chosen by the protocol version that ViaVersion reports for
 * them, and can kick players who decline it. Join, world change and the reload command all follow
 * one path: check whether the player's world is listed in ResourceWorlds, compare the version
 * against fixed number ranges, and call setResourcePack with the URL from the matching config key.
 * Reads go to the live config, so a reload changes the packs sent afterwards.
 */
package me.zaltevex.pvrp;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.plugin.java.JavaPlugin;

import us.myles.ViaVersion.api.Via;

public class Main extends JavaPlugin implements Listener {

    /**
     * Registers this class for its own event handlers, then loads or creates the config before any
     * event can read it.
     */
    public void onEnable() {
            getServer().getPluginManager().registerEvents(this, this);
        // With no DenialKickMessage saved, treats this as a first run and writes the kick defaults
        // to disk. Otherwise it rereads the file from disk.
        if (!getConfig().isSet("DenialKickMessage")){
            getConfig().options().copyDefaults(true);
            getConfig().set("DenialKick", true);
            getConfig().set("DenialKickMessage","&4You must accept the resource pack!");
            saveConfig();}
        else{
        reloadConfig();}
        Bukkit.getLogger().info("PerVerSionResourcePack Loaded");
    }

    public void onDisable() {
        Bukkit.getLogger().info("PerVerSionResourcePack Unloaded");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Handles both command names. Any argument at all, not only "reload", runs the reload
        // branch.
        if (cmd.getName().equalsIgnoreCase("pvr") || cmd.getName().equalsIgnoreCase("perversionresource")){
            if (args.length == 0){
               sender.sendMessage(ChatColor.GOLD+"Usage: /<pvr|perversionresource> reload");
            }
           if (args.length > 0){
                sender.sendMessage(ChatColor.GOLD + "Config Reloaded.");
                reloadConfig();
                // Saving right after the reload writes the values just read from disk back to the
                // file.
                saveConfig();
                // Re-send the matching pack to every online player
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Players outside ResourceWorlds get the RegularResourepack key, spelled as
                    // the config must spell it.
                    if (getConfig().getStringList("ResourceWorlds").contains(p.getWorld().getName())) {
                        // The four ranges do not overlap, so at most one pack is sent. Version 107
                        // fails the first test and matches the second (1_9Resourcepack), 210 goes
                        // to 1_10Resourcepack, and anything below 47 gets no pack.
                        if (Via.getAPI().getPlayerVersion(p.getUniqueId()) < 107 && Via.getAPI().getPlayerVersion(p.getUniqueId()) >= 47){
                            p.setResourcePack(getConfig().getString("1_8Resourcepack"));}
                        if (Via.getAPI().getPlayerVersion(p.getUniqueId()) < 210 && Via.getAPI().getPlayerVersion(p.getUniqueId()) >= 107){
                            p.setResourcePack(getConfig().getString("1_9Resourcepack"));}
                        if (Via.getAPI().getPlayerVersion(p.getUniqueId()) >= 210 && Via.getAPI().getPlayerVersion(p.getUniqueId()) <= 313) {
                            p.setResourcePack(getConfig().getString("1_10Resourcepack"));}
                        if (Via.getAPI().getPlayerVersion(p.getUniqueId()) >= 314){
                            p.setResourcePack(getConfig().getString("1_11Resourcepack"));}
                    }
                    else{p.setResourcePack(getConfig().getString("RegularResourepack"));}
                }
            return true;
           }
            return true;
        }
        return false;
    }






    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        final Player player = event.getPlayer();
        // The version lookup and the pack send run two ticks after the join, on the server thread,
        // using the config as it stands then. The player is captured as final so the Runnable can
        // use it.
        Bukkit.getScheduler().runTaskLater(this, new Runnable() {
            @Override
            public void run() {
                // On join, a player whose world is not listed is sent no pack.
                if (getConfig().getStringList("ResourceWorlds").contains(player.getWorld().getName())) {
                    if (Via.getAPI().getPlayerVersion(player.getUniqueId()) < 107 && Via.getAPI().getPlayerVersion(player.getUniqueId()) >= 47){
                        player.setResourcePack(getConfig().getString("1_8Resourcepack"));}
                    if (Via.getAPI().getPlayerVersion(player.getUniqueId()) < 210 && Via.getAPI().getPlayerVersion(player.getUniqueId()) >= 107){
                        player.setResourcePack(getConfig().getString("1_9Resourcepack"));}
                    if (Via.getAPI().getPlayerVersion(player.getUniqueId()) >= 210 && Via.getAPI().getPlayerVersion(player.getUniqueId()) <= 313){
                        player.setResourcePack(getConfig().getString("1_10Resourcepack"));}
                    if (Via.getAPI().getPlayerVersion(player.getUniqueId()) >= 314){
                        player.setResourcePack(getConfig().getString("1_11Resourcepack"));}
                }
            }
        }, 2);
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event){
        final Player player = event.getPlayer();
        // The world list is checked right away against the new world, but the pack is chosen two
        // ticks later.
        if (getConfig().getStringList("ResourceWorlds").contains(player.getWorld().getName())) {
        Bukkit.getScheduler().runTaskLater(this, new Runnable() {
            @Override
            public void run() {
                if (Via.getAPI().getPlayerVersion(player.getUniqueId()) < 107 && Via.getAPI().getPlayerVersion(player.getUniqueId()) >= 47){
                    player.setResourcePack(getConfig().getString("1_8Resourcepack"));}
                if (Via.getAPI().getPlayerVersion(player.getUniqueId()) < 210 && Via.getAPI().getPlayerVersion(player.getUniqueId()) >= 107){
                    player.setResourcePack(getConfig().getString("1_9Resourcepack"));}
                if (Via.getAPI().getPlayerVersion(player.getUniqueId()) >= 210 && Via.getAPI().getPlayerVersion(player.getUniqueId()) <= 313) {
                    player.setResourcePack(getConfig().getString("1_10Resourcepack"));}
                if (Via.getAPI().getPlayerVersion(player.getUniqueId()) >= 314){
                    player.setResourcePack(getConfig().getString("1_11Resourcepack"));}
            }
        }, 2);}
        else{
            // Leaving a listed world for an unlisted one sends the regular pack after the same
            // two-tick delay.
            Bukkit.getScheduler().runTaskLater(this, new Runnable() {
                @Override
                public void run() {
                    player.setResourcePack(getConfig().getString("RegularResourepack"));
                }
            }, 2);
        }
    }

    @EventHandler
    public void resourcePackCheck(PlayerResourcePackStatusEvent event){
            final Player player = event.getPlayer();
        // Kicking happens only when DenialKick is true. Other statuses, and a missing key, which
        // reads as false, are ignored.
        if (getConfig().getBoolean("DenialKick")) {
            // The status is matched by its enum name as text.
            if (event.getStatus().toString().equals("DECLINED")) {
                Bukkit.getScheduler().runTaskLater(this, new Runnable() {
                    @Override
                    public void run() {
                        // The kick waits one tick. It turns '&' codes into colours, so "&4You
                        // must..." shows its text in dark red.
                        player.kickPlayer(ChatColor.translateAlternateColorCodes('&', getConfig().getString("DenialKickMessage")));
                    }
                }, 1);}
        }
    }


}
