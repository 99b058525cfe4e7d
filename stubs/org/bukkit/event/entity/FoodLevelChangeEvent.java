// Stand-in for the Minecraft server (stubs/, see README): the Spigot 1.16 API members that HealthBar and bStats call.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class FoodLevelChangeEvent extends EntityEvent {
    /**
     * Takes any entity and no food level, unlike Bukkit's constructor.
     */
    public FoodLevelChangeEvent(Entity entity) {
        super(entity);
    }
}
