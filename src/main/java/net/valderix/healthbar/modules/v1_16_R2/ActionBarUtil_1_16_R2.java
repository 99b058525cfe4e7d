/*
 * Shows a player's health in the action bar on 1.16 R2 servers. The text is turned into a JSON
 * text component and sent as a GAME_INFO chat packet over the player's server connection. A
 * message with a duration is resent once per second by a repeating task, and starting a new one
 * cancels the player's previous task. updateActionBar reads current and maximum health, gets
 * colours from Colors and config flags, and passes the text to that sender; clearActionBar
 * overwrites the bar with empty text.
 */
package net.valderix.healthbar.modules.v1_16_R2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.valderix.healthbar.Colors;
import net.valderix.healthbar.ConfigLoader;
import net.valderix.healthbar.HealthBar;
import net.minecraft.server.v1_16_R2.ChatMessageType;
import net.minecraft.server.v1_16_R2.IChatBaseComponent;
import net.minecraft.server.v1_16_R2.PacketPlayOutChat;

import org.bukkit.attribute.Attribute;
import org.bukkit.craftbukkit.v1_16_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.jetbrains.annotations.NotNull;

public class ActionBarUtil_1_16_R2 {
    /**
     * The map is static, so every instance shares it, keeping at most one repeating message task
     * per player.
     */
    private static final Map<Player, BukkitTask> PENDING_MESSAGES = new HashMap<>();
    private final HealthBar main;
    private final Colors colors;
    public HashMap<UUID, Scoreboard> scoreboards = new HashMap<>();
    private Scoreboard healthBoard;
    private ConfigLoader configLoader;

    public ActionBarUtil_1_16_R2(HealthBar instance) {
        main = instance;
        this.colors = instance.colors;
    }

    /**
     * Example: the text a"b becomes {"text": "a\"b"}.
     */
    public static void sendActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String message) {
        // Escape so the text cannot break out of the JSON string
        String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
        sendRawActionBarMessage(bukkitPlayer, "{\"text\": \"" + escaped + "\"}");
    }

    /**
     * The cast requires the CraftBukkit player class of this server version; a GAME_INFO packet is
     * shown by the client in the action bar.
     */
    public static void sendRawActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String rawMessage) {
        CraftPlayer player = (CraftPlayer) bukkitPlayer;
        IChatBaseComponent chatBaseComponent = IChatBaseComponent.ChatSerializer.a(rawMessage);
        PacketPlayOutChat packetPlayOutChat = new PacketPlayOutChat(chatBaseComponent, ChatMessageType.GAME_INFO, bukkitPlayer.getUniqueId());
        player.getHandle().playerConnection.sendPacket(packetPlayOutChat);
    }

    /**
     * Replaces any running message for the player with a task that resends the message every 20
     * ticks, about once a second.
     */
    public static void sendActionBarMessage(@NotNull Player bukkitPlayer, @NotNull String message, @NotNull int duration, @NotNull Plugin plugin) {
        cancelPendingMessages(bukkitPlayer);
        BukkitTask messageTask = new BukkitRunnable() {
            private int count = 0;
            @Override
            public void run() {
                // The send below still runs on the stopping pass, so a duration of 5 gives three
                // sends, at counts 0, 1 and 2, and any duration of 2 or less gives one.
                if (count >= duration - 3 || !bukkitPlayer.isOnline()) {
                    cancel();
                    PENDING_MESSAGES.remove(bukkitPlayer);
                }
                sendActionBarMessage(bukkitPlayer, message);
                count++;
            }
        }.runTaskTimer(plugin, 0L, 20L);
        PENDING_MESSAGES.put(bukkitPlayer, messageTask);
    }

    /**
     * The task is cancelled but its entry stays in the map; the next put overwrites it.
     */
    private static void cancelPendingMessages(@NotNull Player bukkitPlayer) {
        if (PENDING_MESSAGES.containsKey(bukkitPlayer)) {
            PENDING_MESSAGES.get(bukkitPlayer).cancel();
        }
    }

    /**
     * With Integer.MAX_VALUE as the duration, the readout repeats until it is replaced or cleared,
     * or the player goes offline.
     */
    public void updateActionBar(Player player) {
        int health;
        if(main.getConfig().getBoolean("healthScaling")){
            player.setHealthScale(20);
        }
        // Both values are rounded to whole numbers, so 13.6 health out of 20 shows as 14 / 20.
        health = (int) Math.round(player.getHealth());
        int maxHealth = (int) Math.round(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        String coloredHealth = colors.getColoredHealth(health, maxHealth);
        String coloredMaxHealth = colors.getColoredMaxHealth(health, maxHealth);
        String coloredText = colors.getColoredText(health, maxHealth);
        // The custom layout is: text colour and textPrefix, coloured health, " / ", coloured
        // maximum, then textSuffix. Otherwise the fixed form is colour, 14, &f / , colour, 20, HP.
        if (main.getConfig().getBoolean("customHealthBar")) {
            sendActionBarMessage(player, colors.colorize(coloredText + main.getConfig().getString("textPrefix") + coloredHealth + health + coloredText + " / " + coloredMaxHealth + maxHealth + coloredText + main.getConfig().getString("textSuffix")), Integer.MAX_VALUE, main);
        }else{
            sendActionBarMessage(player, colors.colorize(colors.getDefaultColors(health, maxHealth) + health + "&f / " + colors.getDefaultColors(health, maxHealth) + maxHealth + " HP"), Integer.MAX_VALUE, main);
        }
    }


    /**
     * Produces the same readout as the one-argument form, but time sets how many one-second sends
     * happen, counted as in sendActionBarMessage.
     */
    public void updateActionBar(Player player, int time) {
        int health;
        if(main.getConfig().getBoolean("healthScaling")){
            player.setHealthScale(20);
        }
        health = (int) Math.round(player.getHealth());
        int maxHealth = (int) Math.round(player.getAttribute(Attribute.GENERIC_MAX_HEALTH).getValue());
        String coloredHealth = colors.getColoredHealth(health, maxHealth);
        String coloredMaxHealth = colors.getColoredMaxHealth(health, maxHealth);
        String coloredText = colors.getColoredText(health, maxHealth);
        if (main.getConfig().getBoolean("customHealthBar")) {
            sendActionBarMessage(player, colors.colorize(coloredText + main.getConfig().getString("textPrefix") + coloredHealth + health + coloredText + " / " + coloredMaxHealth + maxHealth + coloredText + main.getConfig().getString("textSuffix")), time, main);
        }else if (main.getConfig().getBoolean("customHealthBar") && player.hasMetadata("HPBarTime")) {
            sendActionBarMessage(player, colors.colorize(coloredText + main.getConfig().getString("textPrefix") + coloredHealth + health + coloredText + " / " + coloredMaxHealth + maxHealth + coloredText + main.getConfig().getString("textSuffix")), time, main);
        }else{
            sendActionBarMessage(player, colors.colorize(colors.getDefaultColors(health, maxHealth) + health + "&f / " + colors.getDefaultColors(health, maxHealth) + maxHealth + " HP"), time, main);
        }
    }

    /**
     * A duration of 0 cancels any repeating readout and sends empty text once, which overwrites
     * the bar.
     */
    public void clearActionBar(Player player){
        sendActionBarMessage(player,"",0,main);
    }

}
