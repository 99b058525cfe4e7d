// Stand-in for the Minecraft server (stubs/, see README): the Spigot 1.16 API members that HealthBar and bStats call.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Team registerNewTeam(String name);

    Objective registerNewObjective(String name, String criteria, String displayName);

    Objective getObjective(DisplaySlot slot);
}
