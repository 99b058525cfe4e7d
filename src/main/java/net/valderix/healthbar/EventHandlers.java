/*
 * Refreshes a player's action-bar and scoreboard health display when they join, respawn, take
 * damage, heal, change hunger or die. Each handler lets through only players who hold the
 * hp.allowuse permission or carry HPBarMeta metadata. It then picks the ActionBar overload by
 * whether HPBarTime metadata is present and calls updateScoreBoard. Join marks each player with
 * HPBarMeta and first sets their scoreboard, so the later handlers find both in place.
 */
package net.valderix.healthbar;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.scoreboard.Scoreboard;

public class EventHandlers implements Listener {

  private HealthBar main;
  private final Colors colors;
  private Scoreboard healthBoard;
  private ConfigLoader configLoader;

  public HashMap<UUID, Scoreboard> scoreboards = new HashMap<UUID, Scoreboard>();
  ScoreBoardHealthBar scoreBoardHealthBar;
  ActionBar actionBar;

  /**
   * The plugin's colors field is read once here, so a later reassignment of that field on the
   * plugin is not seen by this listener.
   */
  public EventHandlers(HealthBar instance) {
    this.main = instance;
    this.colors = instance.colors;
    // created after main is set so the helpers receive the plugin instance
    scoreBoardHealthBar = new ScoreBoardHealthBar(main);
    actionBar = new ActionBar(main);
  }

  @EventHandler
  public void onPlayerJoin(PlayerJoinEvent event) {
    Player player = event.getPlayer();
    // The metadata belongs to the plugin instance and holds true. The handlers below test only
    // that the key exists, never its value.
    player.setMetadata("HPBarMeta", new FixedMetadataValue(main, true));
    // The board is set before its first update; every other handler only calls updateScoreBoard.
    scoreBoardHealthBar.setScoreBoard(player);
    scoreBoardHealthBar.updateScoreBoard(player);
    // First-time players get the one-argument action bar with no permission or HPBarTime check.
    if (!player.hasPlayedBefore()) {
      player.setMetadata("HPBarMeta", new FixedMetadataValue(main, true));
      actionBar.updateActionBar(player);
    } else if (player.hasPermission("hp.allowuse") || (player.hasMetadata("HPBarMeta"))) {
      if (player.hasMetadata("HPBarTime")) {
        // The first HPBarTime value is read as an int and passed to the two-argument overload. For
        // example, a stored 5 gives updateActionBar(player, 5).
        actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());
      } else {
          actionBar.updateActionBar(player);
      }
    } 
}
  @EventHandler
  public void onPlayerRespawn(PlayerRespawnEvent event) {
    Player player = event.getPlayer();
    // Respawn applies the same gate and overload choice as join, then refreshes the scoreboard.
    if (player.hasPermission("hp.allowuse") || (player.hasMetadata("HPBarMeta"))) {
      if (player.hasMetadata("HPBarTime")) {
        actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());
        scoreBoardHealthBar.updateScoreBoard(player);
      } else {
          actionBar.updateActionBar(player);
          scoreBoardHealthBar.updateScoreBoard(player);
      }
    }
}

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (player.hasPermission("hp.allowuse") || (player.hasMetadata("HPBarMeta"))) {

                if (player.hasMetadata("HPBarTime")) {
                    // runTask runs the action-bar refresh on a later server tick, after this event
                    // has finished and the damage has been applied. HPBarTime is therefore read at
                    // that time, not now.
                    main.getServer().getScheduler().runTask(main, () -> actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt()));
                    // Unlike the action bar, the scoreboard is updated at once, while the event is
                    // still being handled.
                    scoreBoardHealthBar.updateScoreBoard(player);
                } else {
                    main.getServer().getScheduler().runTask(main, () -> actionBar.updateActionBar(player));
                    scoreBoardHealthBar.updateScoreBoard(player);
                }
            }
        }
    }
    @EventHandler
    public void onPlayerHeal(EntityRegainHealthEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (player.hasPermission("hp.allowuse") || (player.hasMetadata("HPBarMeta"))) {

                if (player.hasMetadata("HPBarTime")) {
                    // This is deferred as for damage, so the action bar reads health after the
                    // regained amount is added.
                    main.getServer().getScheduler().runTask(main, () -> actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt()));
                    scoreBoardHealthBar.updateScoreBoard(player);
                } else {
                    main.getServer().getScheduler().runTask(main, () -> actionBar.updateActionBar(player));
                    scoreBoardHealthBar.updateScoreBoard(player);
            }
        }
    }
}

    @EventHandler
    public void onPlayerFoodChange(FoodLevelChangeEvent event) {
        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            if (player.hasPermission("hp.allowuse") || (player.hasMetadata("HPBarMeta"))) {

                if (player.hasMetadata("HPBarTime")) {
                    // Hunger changes update the action bar at once, without going through the
                    // scheduler.
                    actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());
                    scoreBoardHealthBar.updateScoreBoard(player);
                } else {
                    actionBar.updateActionBar(player);
                    scoreBoardHealthBar.updateScoreBoard(player);
            }
        }
    }
}

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (player.hasPermission("hp.allowuse") || (player.hasMetadata("HPBarMeta"))) {
            if (player.hasMetadata("HPBarTime")) {
                // Death also refreshes immediately, inside the event, using the same overload
                // choice.
                actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());
                scoreBoardHealthBar.updateScoreBoard(player);
            } else {
                actionBar.updateActionBar(player);
                scoreBoardHealthBar.updateScoreBoard(player);
            }
        }
}
}
