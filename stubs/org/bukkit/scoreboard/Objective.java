// Stand-in for the Minecraft server (stubs/, see README): the Spigot 1.16 API members that HealthBar and bStats call.
package org.bukkit.scoreboard;

public interface Objective {
    String getCriteria();

    String getDisplayName();

    DisplaySlot getDisplaySlot();

    void setDisplaySlot(DisplaySlot slot);
}
