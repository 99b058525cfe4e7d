// Stand-in for the Minecraft server (stubs/, see README): the Spigot 1.16 API members that HealthBar and bStats call.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends LivingEntity, CommandSender {
    boolean hasPlayedBefore();

    boolean isOnline();

    void setHealthScale(double scale);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    PlayerInventory getInventory();

    Spigot spigot();

    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
