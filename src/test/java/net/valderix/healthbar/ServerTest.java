package net.valderix.healthbar;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Location;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubPlayer;
import stubserver.StubServer;
import stubserver.StubWorld;

/** Starts HealthBar on the stand-in server as a server does, with Steve joined at 0 64 0 and one tick passed. */
abstract class ServerTest {
    @TempDir
    File plugins;
    StubServer server;
    HealthBar plugin;
    StubWorld world;
    StubPlayer player;

    @BeforeEach
    void startServer() throws Exception {
        // bStats reads this file, and enabled: false keeps its metrics off during tests.
        new File(plugins, "bStats").mkdirs();
        Files.write(new File(plugins, "bStats/config.yml").toPath(), "enabled: false\n".getBytes(StandardCharsets.UTF_8));
        server = new StubServer();
        plugin = (HealthBar) server.loadPlugin(plugins);
        server.enablePlugin(plugin);
        world = (StubWorld) server.getWorld("world");
        player = new StubPlayer("Steve");
        server.join(player, new Location(world, 0, 64, 0));
        server.tick(1);
    }

    /** Sets one key in the data folder's config.yml, as a server owner would. */
    void config(String key, String value) throws IOException {
        Path file = new File(plugin.getDataFolder(), "config.yml").toPath();
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // (?m) makes ^ and $ match per line, so only the key's line is replaced. The key is used
        // as a regex and the value as raw YAML. An absent key leaves the file unchanged, and
        // nothing is reloaded.
        Files.write(file, text.replaceAll("(?m)^" + key + ":.*$", key + ": " + value).getBytes(StandardCharsets.UTF_8));
    }
}
