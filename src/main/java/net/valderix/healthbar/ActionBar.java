/*
 * Builds a player's health readout and keeps it on the action bar by resending it every second
 * from a repeating scheduler task. Both updateActionBar overloads read current and maximum health,
 * get color codes from Colors, format either a config-driven layout or a fixed one, and pass the
 * text to sendActionBarMessage. That method cancels any task already running for the player before
 * starting a new one, and PENDING_MESSAGES tracks each player's task.
 */
package net.valderix.healthbar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.jetbrains.annotations.NotNull;

@SuppressWarnings("deprecation")
public class ActionBar {

    private final HealthBar main;

    private final Colors colors;

    public HashMap<UUID, Scoreboard> scoreboards = new HashMap<>();

    private Scoreboard healthBoard;

    private ConfigLoader configLoader;
	/**
	 * Static and keyed by the Player object; holds the latest repeating task per player so a new
	 * message can stop the old one.
	 */
	private static final Map<Player, BukkitTask> PENDING_MESSAGES = new HashMap<>();

    public ActionBar(HealthBar instance) {
        main = instance;
        colors = instance.colors;
    }

    /**
     * duration counts one-second runs, and the task cancels once count reaches duration minus 3,
     * still sending on that run. With duration 5 it sends at counts 0, 1 and 2 and cancels on the
     * third run. With Integer.MAX_VALUE it runs until the player goes offline or another message
     * replaces it.
     */
    public void sendActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String message, @NotNull int duration, @NotNull Plugin plugin) {
        cancelPendingMessages(bukkitPlayer);

        BukkitTask messageTask = new BukkitRunnable() {
            private int count = 0;

            @Override
            public void run() {
                // An offline player also ends the task, though this run still sends once more.
                if (count >= duration-3 || !bukkitPlayer.isOnline()) {
                    cancel();
                    PENDING_MESSAGES.remove(bukkitPlayer);
                }

                bukkitPlayer.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
                count++;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        PENDING_MESSAGES.put(bukkitPlayer, messageTask);
    }

    /**
     * Only cancels; the map entry is overwritten by the caller's put or removed by the task
     * itself.
     */
    private static void cancelPendingMessages(@NotNull Player bukkitPlayer) {
        if (PENDING_MESSAGES.containsKey(bukkitPlayer)) {
            PENDING_MESSAGES.get(bukkitPlayer).cancel();
        }
    }

    public void updateActionBar(Player player) {
        // setHealthScale(20.0) makes the client draw hearts as if max health were 20, whatever the
        // real maximum.
        if (main.getConfig().getBoolean("healthScaling")) {
            player.setHealthScale(20.0);
        }
        // Rounded for display, e.g. 17.5 shows as 18.
        int health = (int) Math.round(player.getHealth());
        int maxHealth = (int) Math.round(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        String coloredHealth = colors.getColoredHealth(health, maxHealth);
        String coloredMaxHealth = colors.getColoredMaxHealth(health, maxHealth);
        String coloredText = colors.getColoredText(health, maxHealth);
        if (main.getConfig().getBoolean("customHealthBar")) {
            // Custom layout: text color and prefix, health color and value, " / ", max color and
            // value, then suffix.
            sendActionBarMessage(player, colors.colorize(coloredText + main.getConfig().getString("textPrefix") + coloredHealth + health + coloredText + " / " + coloredMaxHealth + maxHealth + coloredText + main.getConfig().getString("textSuffix")), Integer.MAX_VALUE, main);
        } else {
            sendActionBarMessage(player, colors.colorize(colors.getDefaultColors(health, maxHealth) + health + "&f / " + colors.getDefaultColors(health, maxHealth) + maxHealth + " HP"), Integer.MAX_VALUE, main);
        }
    }

    /**
     * Same formatting as the one-argument overload, but the message lasts the given number of
     * seconds instead of indefinitely.
     */
    public void updateActionBar(Player player, int time) {
        if (main.getConfig().getBoolean("healthScaling")) {
            player.setHealthScale(20.0);
        }
        int health = (int) Math.round(player.getHealth());
        int maxHealth = (int) Math.round(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        String coloredHealth = colors.getColoredHealth(health, maxHealth);
        String coloredMaxHealth = colors.getColoredMaxHealth(health, maxHealth);
        String coloredText = colors.getColoredText(health, maxHealth);
        if (main.getConfig().getBoolean("customHealthBar")) {
            sendActionBarMessage(player, colors.colorize(coloredText + main.getConfig().getString("textPrefix") + coloredHealth + health + coloredText + " / " + coloredMaxHealth + maxHealth + coloredText + main.getConfig().getString("textSuffix")), time, main);
        } else {
            if (main.getConfig().getBoolean("customHealthBar") && player.hasMetadata("HPBarTime")) {
                sendActionBarMessage(player, colors.colorize(coloredText + main.getConfig().getString("textPrefix") + coloredHealth + health + coloredText + " / " + coloredMaxHealth + maxHealth + coloredText + main.getConfig().getString("textSuffix")), time, main);
            } else {
                sendActionBarMessage(player, colors.colorize(colors.getDefaultColors(health, maxHealth) + health + "&f / " + colors.getDefaultColors(health, maxHealth) + maxHealth + " HP"), time, main);
            }
        }
    }

    /**
     * Duration 0 makes the task cancel on its first run, after sending one blank bar that replaces
     * the visible text.
     */
    public void clearActionBar(Player player) {
            sendActionBarMessage(player, "", 0, main);
    }
}
