/*
 * Declares action-bar operations: refreshing a player's health readout, optionally for a set time,
 * sending formatted or raw messages once or repeatedly, and clearing the bar.
 */
package net.valderix.healthbar.modules;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public interface ActionBar {
    void updateActionBar(Player player, int time);
    void updateActionBar(Player player);

    void sendActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String message, @NotNull int duration, @NotNull Plugin plugin);

    void sendRawActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String rawMessage);
    void sendActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String message);

    void clearActionBar(Player player);
}
