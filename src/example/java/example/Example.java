// The README's example: plays the Minecraft server's part (with the stand-in in stubs/) for a short session with HealthBar.
package example;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

import stubserver.StubEntity;
import stubserver.StubPlayer;
import stubserver.StubServer;
import stubserver.StubWorld;

public class Example {
    public static void main(String[] args) throws Exception {
        // A fresh temporary folder stands in for the server's plugins folder, so each run starts
        // without a config left by an earlier run.
        File plugins = Files.createTempDirectory("healthbar-example").toFile();
        // The server's owner turns bStats off, so nothing is sent out.
        new File(plugins, "bStats").mkdirs();
        Files.write(new File(plugins, "bStats/config.yml").toPath(), "enabled: false\n".getBytes("UTF-8"));

        StubServer server = new StubServer();
        JavaPlugin plugin = server.loadPlugin(plugins);
        server.enablePlugin(plugin);
        // The cast is needed because only StubWorld has add, which places the zombie below.
        StubWorld world = (StubWorld) server.getWorld("world");

        StubPlayer steve = new StubPlayer("Steve");
        server.join(steve, new Location(world, 0, 64, 0));
        StubEntity zombie = world.add(new StubEntity(EntityType.ZOMBIE, "Zombie", 20), new Location(world, 2, 64, 1));
        steve.damage(9, zombie);
        server.dispatchCommand(steve, "hptimer 5");
        server.tick(100);
        // StubEntity.damage fires the damage event first, so listeners see it; if none cancels it,
        // the zombie drops from 20 to 14 health.
        zombie.damage(6, steve);
        server.tick(1);

        // The section sign starts each colour code, as in ChatColor.RED's output; turning it into
        // & keeps the code readable in a console.
        System.out.println("Steve's action bar: " + steve.getActionBar().replace('\u00a7', '&'));
        for (String line : steve.chat) {
            System.out.println("Steve's chat: " + line.replace('\u00a7', '&'));
        }
        // This expects the zombie to carry a rider that carries another, and get(0) throws if
        // either list is empty.
        Entity tag = zombie.getPassengers().get(0).getPassengers().get(0);
        System.out.println("Zombie's health tag: " + tag.getCustomName().replace('\u00a7', '&'));
        server.disablePlugin(plugin);
        System.out.println("Entities left after disable: " + world.getEntities().size() + " (Steve and the zombie)");
    }
}
