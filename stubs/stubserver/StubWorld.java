// Stand-in for the Minecraft server (stubs/, see README): a world and the entities in it.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Slime;

public class StubWorld implements World {
    private final String name;
    final List<Entity> entities = new ArrayList<>();

    public StubWorld(String name) {
        this.name = name;
    }

    /** Puts the entity into this world at the location. */
    public <E extends StubEntity> E add(E entity, Location location) {
        entity.world = this;
        entity.location = location;
        entities.add(entity);
        return entity;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        if (type == Slime.class) {
            return type.cast(add(new StubEntity.StubSlime(), location));
        }
        if (type == ArmorStand.class) {
            return type.cast(add(new StubEntity.StubArmorStand(), location));
        }
        // Only slimes and armor stands can be spawned here, while Bukkit's spawn makes any
        // spawnable entity class.
        throw new UnsupportedOperationException("The stand-in spawns no " + type.getSimpleName());
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public String getName() {
        return name;
    }
}
