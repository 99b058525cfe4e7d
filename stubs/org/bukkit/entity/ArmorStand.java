// Stand-in for the Minecraft server (stubs/, see README): the Spigot 1.16 API members that HealthBar and bStats call.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
    void setBasePlate(boolean basePlate);

    void setArms(boolean arms);

    void setVisible(boolean visible);

    void setSmall(boolean small);
}
