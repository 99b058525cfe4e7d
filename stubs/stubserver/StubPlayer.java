// Stand-in for the Minecraft server (stubs/, see README): a player with permissions, health scale, scoreboard,
// the item in hand, and what the player is shown: chat lines and the action bar.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class StubPlayer extends StubEntity implements Player, PlayerInventory {
    public final List<String> chat = new ArrayList<>();
    public final List<String> actionBars = new ArrayList<>();
    public final Map<String, Boolean> permissions = new HashMap<>();
    public boolean op;
    boolean playedBefore;
    /**
     * Starts at 0 here; on a Bukkit server a player's health scale starts at 20.
     */
    private double healthScale;
    private Scoreboard scoreboard = ((StubServer) Bukkit.getServer()).getMainScoreboard();
    private ItemStack itemInMainHand = new ItemStack(Material.AIR);

    public StubPlayer(String name) {
        super(EntityType.PLAYER, name, 20);
    }

    /** The action bar text last sent, with its colour codes. */
    public String getActionBar() {
        return actionBars.isEmpty() ? "" : actionBars.get(actionBars.size() - 1);
    }

    public double getHealthScale() {
        return healthScale;
    }

    /** A player's death event; the player stays in the world until respawned. */
    @Override
    protected void die() {
        Bukkit.getPluginManager().callEvent(new PlayerDeathEvent(this));
    }

    @Override
    public void sendMessage(String message) {
        chat.add(message);
    }

    /** A permission set on the player, else its default in plugin.yml, else operators only. */
    @Override
    public boolean hasPermission(String name) {
        Boolean set = permissions.get(name);
        return set != null ? set : ((StubServer) Bukkit.getServer()).permissionDefault(name, op);
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    @Override
    public void setHealthScale(double scale) {
        // This stub takes any value; Bukkit rejects a scale of 0 or below.
        healthScale = scale;
    }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    @Override
    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }

    @Override
    public PlayerInventory getInventory() {
        return this;
    }

    @Override
    public ItemStack getItemInMainHand() {
        return itemInMainHand;
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        itemInMainHand = item;
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                String text = BaseComponent.toLegacyText(components);
                if (position == ChatMessageType.ACTION_BAR) {
                    actionBars.add(text);
                } else {
                    chat.add(text);
                }
            }
        };
    }
}
