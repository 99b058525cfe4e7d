/*
 * Sends action-bar text to players by building chat packets, and can repeat a message once per
 * second through a scheduler task for each player. A static map holds each player's running task,
 * so a new timed message cancels the earlier one before it starts. The updateActionBar methods
 * read the player's health, build text from colour strings and the config prefix and suffix, and
 * hand it to the timed sender. clearActionBar sends an empty text with zero duration, so the
 * repeat stops after one send.
 */
package net.valderix.healthbar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_16_R3.ChatMessageType;
import net.minecraft.server.v1_16_R3.IChatBaseComponent;
import net.minecraft.server.v1_16_R3.PacketPlayOutChat;

import org.bukkit.attribute.Attribute;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.jetbrains.annotations.NotNull;

public class ActionBarUtil {
    /**
     * Shared by all instances and keyed by Player, it holds the repeating task currently showing a
     * message so the next timed send can cancel it.
     */
    private static final Map<Player, BukkitTask> PENDING_MESSAGES = new HashMap<>();
    public HashMap<UUID, Scoreboard> scoreboards = new HashMap<>();
    private Scoreboard healthBoard;
    private ConfigLoader configLoader;
    private final HealthBar main;
    private final Colors colors;

    public ActionBarUtil(HealthBar instance) {
        this.main = instance;
        this.colors = instance.colors;
    }

    public static void sendActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String message) {
        // Escape the text so it stays a valid JSON string literal
        String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
        sendRawActionBarMessage(bukkitPlayer, "{\"text\": \"" + escaped + "\"}");
    }

    /**
     * Builds a chat packet of type GAME_INFO, which the client shows in the action bar, from a
     * JSON component string and writes it straight to the player's connection; the cast requires
     * the CraftBukkit player implementation.
     */
    public static void sendRawActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String rawMessage) {
        CraftPlayer player = (CraftPlayer) bukkitPlayer;
        IChatBaseComponent chatBaseComponent = IChatBaseComponent.ChatSerializer.a(rawMessage);
        PacketPlayOutChat packetPlayOutChat = new PacketPlayOutChat(chatBaseComponent, ChatMessageType.GAME_INFO, bukkitPlayer.getUniqueId());
        player.getHandle().playerConnection.sendPacket(packetPlayOutChat);
    }

    /**
     * Resends the message at once and then every 20 ticks. A run where count has reached duration
     * - 3, or where the player is offline, cancels the task but still sends that once, so there
     * are max(duration - 2, 1) sends: duration 5 sends at counts 0, 1 and 2, and duration 0 sends
     * once.
     */
    public static void sendActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String message, @NotNull int duration, @NotNull Plugin plugin) {
        // Stops any earlier repeating message first so two tasks never alternate on the same bar.
        cancelPendingMessages(bukkitPlayer);
        BukkitTask messageTask = new BukkitRunnable() {
            private int count = 0;
            @Override
            public void run() {
                if (count >= duration - 3 || !bukkitPlayer.isOnline()) {
                    this.cancel();
                    PENDING_MESSAGES.remove(bukkitPlayer);
                }
                sendActionBarMessage(bukkitPlayer, message);
                count++;
            }
        }.runTaskTimer(plugin, 0 ,20);
        PENDING_MESSAGES.put(bukkitPlayer, messageTask);
    }

    private static void cancelPendingMessages(@NotNull Player bukkitPlayer) {
        // Only cancels the task; its entry stays until the caller's put overwrites it or the task
        // removes itself.
        if (PENDING_MESSAGES.containsKey(bukkitPlayer)) {
            PENDING_MESSAGES.get(bukkitPlayer).cancel();
        }
    }

//=======================================================================================================================
//      SIMPLE HP DISPLAY IMPLEMENTATION
//=======================================================================================================================

    public void updateActionBar(Player player){
        // A scale of 20 makes the client draw ten hearts whatever the max health is, while the
        // text still shows the real numbers.
        if (main.getConfig().getBoolean("healthScaling")) {
            player.setHealthScale(20);
        }
        // Rounds to whole numbers, so 19.6 health shows as 20.
        int health = (int) Math.round(player.getHealth());
        int maxHealth = (int) Math.round(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        String coloredHealth = colors.getColoredHealth(health, maxHealth);
        String coloredMaxHealth = colors.getColoredMaxHealth(health, maxHealth);
        String coloredText = colors.getColoredText(health, maxHealth);

        // Custom layout: text colour, prefix, health colour and value, " / ", max colour and
        // value, text colour and suffix, all passed through colorize. Integer.MAX_VALUE keeps the
        // task repeating until the player leaves or another message replaces it.
        if (main.getConfig().getBoolean("customHealthBar")) {
            ActionBarUtil.sendActionBarMessage(player, colors.colorize(coloredText +
                    main.getConfig().getString("textPrefix") +
                    coloredHealth + health + coloredText + " / " +
                    coloredMaxHealth + maxHealth +
                    coloredText + main.getConfig().getString("textSuffix")), Integer.MAX_VALUE, main);
        } else {
            // Default layout. For example, 15 of 20 health gives the default colour, "15&f / ",
            // the default colour again and "20 HP" before colorize.
            sendActionBarMessage(player, colors.colorize(colors.getDefaultColors(health, maxHealth) +
                    health + "&f / " + colors.getDefaultColors(health, maxHealth) + maxHealth + " HP"), Integer.MAX_VALUE, main);
        }
    }

    /**
     * Builds the same text as the one-argument version, but the message repeats only for the given
     * time, counted in the timed sender's one-second runs.
     */
    public void updateActionBar(Player player, int time){
        if (main.getConfig().getBoolean("healthScaling")) {
            player.setHealthScale(20);
        }
        int health = (int) Math.round(player.getHealth());
        int maxHealth = (int) Math.round(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        String coloredHealth = colors.getColoredHealth(health, maxHealth);
        String coloredMaxHealth = colors.getColoredMaxHealth(health, maxHealth);
        String coloredText = colors.getColoredText(health, maxHealth);

        if (main.getConfig().getBoolean("customHealthBar")) {
            sendActionBarMessage(player, colors.colorize(coloredText +
                    main.getConfig().getString("textPrefix") + coloredHealth + health + coloredText + " / " +
                    coloredMaxHealth + maxHealth +
                    coloredText + main.getConfig().getString("textSuffix")), time, main);
        } else if (main.getConfig().getBoolean("customHealthBar") && player.hasMetadata("HPBarTime")) {
            sendActionBarMessage(player, colors.colorize(coloredText +
                    main.getConfig().getString("textPrefix") + coloredHealth + health + coloredText + " / " +
                    coloredMaxHealth + maxHealth +
                    coloredText + main.getConfig().getString("textSuffix")), time, main);
        } else {
            sendActionBarMessage(player, colors.colorize(colors.getDefaultColors(health, maxHealth) + health + "&f / " + colors.getDefaultColors(health, maxHealth) + maxHealth + " HP"), time, main);
        }
    }

    /**
     * Replaces any running message with an empty one; duration 0 makes the task cancel on its
     * first run after a single send.
     */
    public void clearActionBar(Player player) {
        sendActionBarMessage(player, "", 0, main);
    }

}
