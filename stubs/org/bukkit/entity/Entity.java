// Stand-in for the Minecraft server (stubs/, see README): the Spigot 1.16 API members that HealthBar and bStats call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit's Entity, extends neither Metadatable nor Nameable; their metadata and name
 * methods are declared here directly.
 */
public interface Entity {
    int getEntityId();

    UUID getUniqueId();

    EntityType getType();

    String getName();

    String getCustomName();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    World getWorld();

    Location getLocation();

    void setVelocity(Vector velocity);

    List<Entity> getNearbyEntities(double x, double y, double z);

    boolean addPassenger(Entity passenger);

    List<Entity> getPassengers();

    Entity getVehicle();

    void remove();

    boolean isInvulnerable();

    void setInvulnerable(boolean flag);

    void setGravity(boolean gravity);

    void setMetadata(String key, MetadataValue value);

    List<MetadataValue> getMetadata(String key);

    boolean hasMetadata(String key);

    void removeMetadata(String key, Plugin owningPlugin);
}
