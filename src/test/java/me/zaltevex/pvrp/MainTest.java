/*
 * Starts the plug-in through the stub Server over a temporary plugins folder, plays typed lines,
 * and checks what it prints: the config it writes and keeps, the pack URL it sends for each
 * protocol number and world, the reload command and the kick on a declined pack. The out buffer is
 * shared, and each play call clears it so it returns only the output of its own lines.
 */
package me.zaltevex.pvrp;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.logging.*;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MainTest {
    @Rule public TemporaryFolder plugins = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /**
     * A new Server replaces Server.current and enables the plug-in again over the same folder, so
     * calling this twice in one test reloads a config file that has been edited.
     */
    private void start() throws Exception { server = new Server(plugins.getRoot(), new PrintStream(out)); }
    private Path config() { return plugins.getRoot().toPath().resolve("PerVerSionResourcePack/config.yml"); }
    private String read() throws Exception { return new String(Files.readAllBytes(config()), "UTF-8"); }
    private void write(String text) throws Exception { Files.write(config(), text.getBytes("UTF-8")); }

    /**
     * Output includes tasks the plug-in scheduled, since each line advances the stub clock by 20
     * ticks.
     */
    private String play(String... lines) throws Exception {
        out.reset();
        for (String line : lines) server.play(line);
        return out.toString();
    }

    private static String sent(String player, String pack) { return player + " resource pack: http://example.com/" + pack + ".zip\n"; }

    @Test
    public void loadWritesTheDefaultsOnceAndKeepsAnEditedConfig() throws Exception {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Handler handler = new StreamHandler(log, new SimpleFormatter());
        // The stub's getLogger is the JDK global logger, so the unload message is only seen
        // through a handler added here.
        Bukkit.getLogger().addHandler(handler);
        start();
        String written = read();
        assertTrue(written, written.contains("1_8Resourcepack: http://example.com/1_8.zip\n")
            && written.endsWith("DenialKick: true\nDenialKickMessage: '&4You must accept the resource pack!'\n"));
        // Dropping the regular pack and turning every true to false checks that a second load
        // leaves the file byte for byte, and that with DenialKick false a declined pack sends no
        // kick.
        String edited = written.replace("RegularResourepack: http://example.com/regular.zip\n", "").replace("true", "false");
        write(edited);
        start();
        assertEquals(edited, read());
        assertEquals(sent("a", "1_8"), play("join a world 47", "pack a DECLINED"));
        server.stop();
        Bukkit.getLogger().removeHandler(handler);
        // StreamHandler buffers its records, so flush before reading the log.
        handler.flush();
        assertTrue(log.toString().contains("PerVerSionResourcePack Unloaded"));
    }

    @Test
    public void commandAnswersItsUsageOrReloadsAndResendsEveryPack() throws Exception {
        start();
        play("join bob world 340", "join cid lobby 110");
        assertEquals("bob message: Usage: /<pvr|perversionresource> reload\n", play("bob /pvr"));
        // After the reload bob (protocol 340) gets the new URL and cid, in the unlisted lobby,
        // gets the regular pack, so reload resends a pack to every online player.
        write(read().replace("/1_11", "/new"));
        assertEquals("bob message: Config Reloaded.\n" + sent("bob", "new") + sent("cid", "regular"), play("bob /perversionresource reload"));
        // A sender that is not an online player name gets its reply through the console lambda in
        // Server.
        assertEquals("console message: Config Reloaded.\n" + sent("bob", "new") + sent("cid", "regular"), play("console /pvr reload"));
    }

    @Test
    public void joinSendsThePackOfTheProtocolRangeInListedWorldsOnly() throws Exception {
        start();
        // Bounds: 46 gets nothing, 47 to 106 get 1_8, 107 to 209 get 1_9, 210 to 313 get 1_10, and
        // 314 up get 1_11. On join, a world that is not listed (lobby) gets no pack at all.
        assertEquals(sent("b", "1_8") + sent("c", "1_8") + sent("d", "1_9") + sent("e", "1_9")
                + sent("f", "1_10") + sent("g", "1_10") + sent("h", "1_11"),
            play("join a world 46", "join b world 47", "join c world 106", "join d world 107", "join e world 209",
                "join f world 210", "join g world 313", "join h world 314", "join i lobby 340"));
    }

    @Test
    public void worldChangeSendsTheProtocolPackInListedWorldsElseTheRegularPack() throws Exception {
        start();
        play("join a lobby 340");
        assertEquals(sent("a", "1_11") + sent("a", "regular"), play("world a world", "world a lobby"));
    }

    @Test
    public void onlyADeclinedPackKicksWithTheTranslatedMessage() throws Exception {
        start();
        play("join a world 47");
        // A failed download prints nothing; only DECLINED kicks, with the & colour codes removed
        // from the text.
        assertEquals("", play("pack a FAILED_DOWNLOAD"));
        assertEquals("a kicked: You must accept the resource pack!\n", play("pack a DECLINED"));
    }
}
