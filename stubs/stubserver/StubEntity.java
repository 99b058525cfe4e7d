// Stand-in for the Minecraft server (stubs/, see README): a living entity with its id, type, names, place,
// riders, potion effects, health, metadata and velocity; damage fires the event before it takes the health.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Slime;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class StubEntity implements LivingEntity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private final String name;
    private final double maxHealth;
    private final List<Entity> passengers = new ArrayList<>();
    private final Set<PotionEffectType> effects = new HashSet<>();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private String customName;
    private StubEntity vehicle;
    private double health;
    private boolean invulnerable;
    private Vector velocity = new Vector(0, 0, 0);
    StubWorld world;
    Location location;

    public StubEntity(EntityType type, String name, double maxHealth) {
        this.type = type;
        this.name = name;
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    /** The server's damage: the event first, then, unless it is cancelled, the health it takes, and death at 0. */
    public void hurt(EntityDamageEvent event) {
        Bukkit.getPluginManager().callEvent(event);
        // The invulnerable flag is not checked here, so an invulnerable entity still loses health,
        // while in the game an invulnerable entity takes no damage from an attack.
        if (!event.isCancelled()) {
            setHealth(health - event.getDamage());
        }
    }

    public void setHealth(double health) {
        boolean alive = this.health > 0;
        // Out-of-range health is clamped here, so setHealth(25) on a mob with 20 maximum gives 20,
        // while Bukkit's setHealth throws IllegalArgumentException outside 0 to the maximum.
        this.health = Math.max(0, Math.min(health, maxHealth));
        if (alive && this.health == 0) {
            die();
        }
    }

    /** A dead mob's death event, then its removal. */
    protected void die() {
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this));
        remove();
    }

    public Vector getVelocity() {
        return velocity;
    }

    @Override
    public void damage(double amount, Entity source) {
        hurt(new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount));
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Any attribute gives the maximum health here, whatever is asked, while Bukkit returns the
        // instance for that attribute, or null if the entity lacks it.
        return () -> maxHealth;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        return effects.add(effect.getType());
    }

    @Override
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.contains(type);
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public String getName() {
        return customName != null ? customName : name;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public World getWorld() {
        return world;
    }

    /** A rider is where its vehicle is. */
    @Override
    public Location getLocation() {
        return vehicle != null ? vehicle.getLocation() : location;
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        Location here = getLocation();
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : world.entities) {
            Location there = entity.getLocation();
            if (entity != this && Math.abs(there.getX() - here.getX()) <= x
                    && Math.abs(there.getY() - here.getY()) <= y && Math.abs(there.getZ() - here.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        StubEntity rider = (StubEntity) passenger;
        if (rider.vehicle == this) {
            return false;
        }
        if (rider.vehicle != null) {
            rider.vehicle.passengers.remove(rider);
        }
        passengers.add(rider);
        rider.vehicle = this;
        return true;
    }

    @Override
    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    @Override
    public Entity getVehicle() {
        return vehicle;
    }

    /** Takes the entity out of its world; its riders get off and stay. */
    @Override
    public void remove() {
        world.entities.remove(this);
        for (Entity passenger : passengers) {
            ((StubEntity) passenger).vehicle = null;
        }
        passengers.clear();
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    @Override
    public boolean isInvulnerable() {
        return invulnerable;
    }

    @Override
    public void setInvulnerable(boolean flag) {
        invulnerable = flag;
    }

    @Override
    public void setMetadata(String key, MetadataValue value) {
        removeMetadata(key, value.getOwningPlugin());
        metadata.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    @Override
    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, new ArrayList<>()));
    }

    @Override
    public boolean hasMetadata(String key) {
        return !getMetadata(key).isEmpty();
    }

    @Override
    public void removeMetadata(String key, Plugin owningPlugin) {
        if (metadata.containsKey(key)) {
            metadata.get(key).removeIf(value -> value.getOwningPlugin() == owningPlugin);
        }
    }

    // How the game draws an entity: nothing here reads it back.
    @Override
    public void setCustomNameVisible(boolean flag) {
    }

    @Override
    public void setGravity(boolean gravity) {
    }

    @Override
    public void setCanPickupItems(boolean pickup) {
    }

    @Override
    public void setCollidable(boolean collidable) {
    }

    static class StubSlime extends StubEntity implements Slime {
        StubSlime() {
            super(EntityType.SLIME, "Slime", 1);
        }

        /**
         * The size is ignored here, while in the game it sets the slime's size and health.
         */
        @Override
        public void setSize(int size) {
        }
    }

    static class StubArmorStand extends StubEntity implements ArmorStand {
        StubArmorStand() {
            super(EntityType.ARMOR_STAND, "Armor Stand", 20);
        }

        @Override
        public void setBasePlate(boolean basePlate) {
        }

        @Override
        public void setArms(boolean arms) {
        }

        @Override
        public void setVisible(boolean visible) {
        }

        @Override
        public void setSmall(boolean small) {
        }
    }
}
