/*
 * Keeps health readouts for players and mobs current. On enable it saves the default config,
 * registers itself as listener, starts metrics and builds the ActionBar. For players, join,
 * respawn, damage, heal, food and death events refresh the action bar through ActionBar and the
 * scoreboard through ScoreBoardHealthBar. These refreshes are gated by the hp.allowuse permission
 * or the HPBarMeta marker and timed by the optional HPBarTime value. With show-mobHealth on,
 * moving near or damaging other living entities attaches an armor-stand bar as a passenger, later
 * hits refresh it, and death or disabling removes it.
 */
package net.valderix.healthbar;

import org.bstats.bukkit.Metrics;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

@SuppressWarnings("deprecation")
public class HealthBar extends JavaPlugin implements Listener {

    /**
     * Built at construction, before onEnable, because the ActionBar constructor reads this field.
     */
    public Colors colors = new Colors(this);

    ScoreBoardHealthBar scoreBoardHealthBar = new ScoreBoardHealthBar(this);

    /**
     * Assigned only at the end of onEnable and null before that.
     */
    private ActionBar actionBar;

    /**
     * Zero is refused with a hint; any other value, negatives included, becomes the player's
     * HPBarTime in seconds. /hptimer rejects the literal "0", but input such as "00" parses to 0
     * and reaches this guard.
     */
    public void setTimer(Player player, int time) {
        if (time == 0) {
            player.sendMessage(colors.colorize("&c[HealthBar] Please use /hptoggle to turn off the Health Bar!"));
        } else {
            player.setMetadata("HPBarTime", new FixedMetadataValue(this, time));
        }
    }

    public ActionBar getActionbar() {
        return actionBar;
    }

    @Override
    public void onEnable() {
        // Plugin startup logic
        saveDefaultConfig();

        getLogger().info("[HealthBar] HealthBar is enabled!");

        // The plugin is its own listener, so this registers every @EventHandler method below.
        Bukkit.getPluginManager().registerEvents(this, this);

        int pluginId = 9254;
        new Metrics(this, pluginId);

        // Clears existing name tags at startup when mob health display is off in config.
        if (!getConfig().getBoolean("show-mobHealth")) {
            scoreBoardHealthBar.removeAllNameTags();
        }

        actionBar = new ActionBar(this);
    } // End onEnable.

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // Commands are matched in order by name and permission. A sender lacking the permission
        // for its command falls through to the denial message and returns false.
        if (sender.hasPermission("hp.reload") && command.getName().equalsIgnoreCase("hpreload")) {
            reloadConfig();
            Bukkit.getLogger().info("HealthBar has been reloaded!");
            sender.sendMessage(colors.colorize("&b[HealthBar] HealthBar has been reloaded!"));
            return true;
        }

        if (sender.hasPermission("hp.toggle") && command.getName().equalsIgnoreCase("hptoggle")) {
            // Cast without a check, so this command expects a player sender.
            Player player = (Player) sender;
            // A present HPBarMeta means the bar is on: toggling off removes it and blanks the bar,
            // while toggling on sets it and shows an indefinite bar.
            if (player.hasMetadata("HPBarMeta")) {
                player.removeMetadata("HPBarMeta", this);
                sender.sendMessage(colors.colorize("&c[HealthBar] HealthBar disabled!"));
                actionBar.clearActionBar(player);
            } else {
                player.setMetadata("HPBarMeta", new FixedMetadataValue(this, true));
                sender.sendMessage(colors.colorize("&a[HealthBar] HealthBar enabled!"));
                actionBar.updateActionBar(player);
            }
            return true;
        }

        if (sender.hasPermission("hp.settimer") && command.getName().equalsIgnoreCase("hptimer")) {
            Player player = (Player) sender;

            if (args.length == 0) {
                player.sendMessage(colors.colorize("&c[HealthBar] You must provide an amount of time!"));
                return true;
            }
            // Compared as text, so only the literal "0" is caught here.
            if (args[0].equalsIgnoreCase("0")) {
                player.sendMessage(colors.colorize("&c[HealthBar] Please use /hptoggle to turn off the Health Bar!"));
                return true;
            }
            // "default" drops the stored timer, so the bar falls back to the indefinite
            // one-argument update.
            if (args[0].equalsIgnoreCase("default")) {
                player.removeMetadata("HPBarTime", this);
                player.sendMessage(colors.colorize("&b[HealthBar] Your HealthBar timer has been reset to the default!"));
                actionBar.updateActionBar(player);
                return true;
            }

            // For example, "/hptimer 10" stores 10 through setTimer and reads it back, so
            // ActionBar stops resending once count reaches 7, about seven seconds later.
            int timeInput = Integer.parseInt(args[0]);
            player.sendMessage(colors.colorize("&b[HealthBar] Your HealthBar timer has been set to " + timeInput + " seconds."));
            setTimer(player, timeInput);
            actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());

            return true;
        }


        if (command.getName().equalsIgnoreCase("hpclearmobs") && sender.hasPermission("hp.clearmobtags")) {
            // Console senders are accepted, but nothing is done for them.
            if (sender == getServer().getConsoleSender()) {
                // here if from console
            } else {
                Player player = (Player) sender;
                // removeAllNameTags runs once per named living entity in the sender's world, so it
                // is never called when there are none.
                for (Entity entity : player.getWorld().getEntities()) {
                    if (entity instanceof LivingEntity
                            && entity.getCustomName() != null) {
                        scoreBoardHealthBar.removeAllNameTags();
                    }
                }
            }
            return true;
        }
        sender.sendMessage(colors.colorize("&cYou do not have permission for this command!"));

        return false;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Set on every join, so the bar starts enabled each time the player joins.
        player.setMetadata("HPBarMeta", new FixedMetadataValue(this, true));

        // Create or Update scoreboard when a player joins.
        scoreBoardHealthBar.setScoreBoard(player);
        scoreBoardHealthBar.updateScoreBoard(player);

        // First-time players get an indefinite bar; returning players get their HPBarTime when one
        // is stored.
        if (!player.hasPlayedBefore()) {
            player.setMetadata("HPBarMeta", new FixedMetadataValue(this, true));
            actionBar.updateActionBar(player);
        } else {
            if (!player.hasPermission("hp.allowuse") && !player.hasMetadata("HPBarMeta")) {
                return;
            } else if (player.hasMetadata("HPBarTime")) {
                actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());
            } else {
                actionBar.updateActionBar(player);
            }
        }
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Returns only when the player has neither the hp.allowuse permission nor HPBarMeta, since
        // either one lets the refresh run. Every player handler below uses this same gate.
        if (!player.hasPermission("hp.allowuse") && !player.hasMetadata("HPBarMeta")) {
            return;
        } else if (player.hasMetadata("HPBarTime")) {
            actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());
            scoreBoardHealthBar.updateScoreBoard(player);
        } else {
            actionBar.updateActionBar(player);
            scoreBoardHealthBar.updateScoreBoard(player);
        }
    }

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event) {

        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();

        if (!player.hasPermission("hp.allowuse") && !player.hasMetadata("HPBarMeta")) {
            return;
        } else if (player.hasMetadata("HPBarTime")) {
            // Deferred one tick because damage is applied after this event, so reading health now
            // would show the old value.
            getServer().getScheduler().runTask(this, () -> actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt()));
            scoreBoardHealthBar.updateScoreBoard(player);
        } else {
            getServer().getScheduler().runTask(this, () -> actionBar.updateActionBar(player));
            scoreBoardHealthBar.updateScoreBoard(player);
        }
    }

    @EventHandler
    public void onPlayerHeal(EntityRegainHealthEvent event) {

        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();

        if (!player.hasPermission("hp.allowuse") && !player.hasMetadata("HPBarMeta")) {
            return;
        } else if (player.hasMetadata("HPBarTime")) {
            // Deferred for the same reason: the regained health is applied after the event
            // returns.
            getServer().getScheduler().runTask(this, () -> actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt()));
            scoreBoardHealthBar.updateScoreBoard(player);
        } else {
            getServer().getScheduler().runTask(this, () -> actionBar.updateActionBar(player));
            scoreBoardHealthBar.updateScoreBoard(player);
        }
    }

    @EventHandler
    public void onPlayerFoodChange(FoodLevelChangeEvent event) {

        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();

        if (!player.hasPermission("hp.allowuse") && !player.hasMetadata("HPBarMeta")) {
            return;
        } else if (player.hasMetadata("HPBarTime")) {
            // Not deferred, because a food change leaves health as it is.
            actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());
            scoreBoardHealthBar.updateScoreBoard(player);
        } else {
            actionBar.updateActionBar(player);
            scoreBoardHealthBar.updateScoreBoard(player);
        }
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {

        Player player = event.getEntity();

        if (!player.hasPermission("hp.allowuse") && !player.hasMetadata("HPBarMeta")) {
            return;
        } else if (player.hasMetadata("HPBarTime")) {
            actionBar.updateActionBar(player, player.getMetadata("HPBarTime").get(0).asInt());
            scoreBoardHealthBar.updateScoreBoard(player);
        } else {
            actionBar.updateActionBar(player);
            scoreBoardHealthBar.updateScoreBoard(player);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Compared as the string "true" here, while onEnable and onEntityDamage read the same key
        // with getBoolean.
        if (getConfig().getString("show-mobHealth").equalsIgnoreCase("true")) {
            // Scans a box 5 blocks out horizontally and 3 vertically, on every move event.
            for (Entity entity : player.getNearbyEntities(5, 3, 5)) {
                if (!(entity instanceof LivingEntity)) {
                    continue;
                }
                if (entity.getType() == EntityType.ARMOR_STAND || entity.getType() == EntityType.PLAYER) {
                    continue;
                }
                LivingEntity mob = (LivingEntity) entity;
                // mobHashMap is keyed by entity id, so a mob already in it keeps its existing bar
                // rather than getting a second stand.
                if (scoreBoardHealthBar.mobHashMap.containsKey(mob.getEntityId())) {
                    continue;
                }
                if (mob.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                    continue;
                }
                if (mob.getHealth() <= 0) {
                    continue;
                }

                // The new stand rides the mob as a passenger and so moves with it.
                entity.addPassenger(scoreBoardHealthBar.setArmorStandHealthBar(mob));
            }
        }
    }

    @EventHandler
    public void onEntityRename(PlayerInteractEntityEvent event) {
        if (getConfig().getString("show-mobHealth").equalsIgnoreCase("true")) {
            // Only a right-click with a name tag on a tracked, visible, non-armor-stand living
            // entity refreshes that entity's bar.
            if (event.getPlayer().getInventory().getItemInMainHand().getType() != Material.NAME_TAG) {
                return;
            }
            if (!(event.getRightClicked() instanceof LivingEntity)) {
                return;
            }
            if (!scoreBoardHealthBar.mobHashMap.containsKey(event.getRightClicked().getEntityId())) {
                return;
            }
            if (event.getRightClicked().getType() == EntityType.ARMOR_STAND) {
                return;
            }
            if (((LivingEntity) event.getRightClicked()).hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                return;
            }

            LivingEntity mob = (LivingEntity) event.getRightClicked();
            scoreBoardHealthBar.updateArmorStand(mob);
        }
    }

    @EventHandler
    public void onEntityDamagedByEntity(EntityDamageByEntityEvent event) {
        // A NullPointerException anywhere in this chain is caught and printed to standard output,
        // so the event itself goes on.
        try {
            if (!getConfig().getString("show-mobHealth").equalsIgnoreCase("true")) {
                return;
            }
            if (!(event.getEntity() instanceof LivingEntity)) {
                return;
            }
            if (event.getEntity().getType() == EntityType.ARMOR_STAND) {
                return;
            }
            if (event.getEntity().getType() == EntityType.PLAYER) {
                return;
            }


            LivingEntity mob = (LivingEntity) event.getEntity();
            // The first hit on an untracked mob attaches a bar; later hits on a visible tracked
            // mob refresh it.
            if (!scoreBoardHealthBar.slimeHashMap.containsKey(mob.getEntityId()) && !scoreBoardHealthBar.mobHashMap.containsKey(mob.getEntityId())) {
                mob.addPassenger(scoreBoardHealthBar.setArmorStandHealthBar(mob));
            } else if (!mob.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                scoreBoardHealthBar.updateArmorStand(mob);
            } else if (event.getEntity() instanceof Slime && scoreBoardHealthBar.slimeHashMap.containsKey(event.getEntity().getEntityId())) {
                mob = (LivingEntity) event.getEntity().getVehicle();
                mob.damage(event.getDamage(), mob);
                mob.setVelocity(event.getDamager().getLocation().getDirection().multiply(1.3));
                scoreBoardHealthBar.updateArmorStand(mob);
                event.setCancelled(true);
            } else if (event.getDamager() instanceof Creeper) {
                scoreBoardHealthBar.removeScoreBoard((LivingEntity) event.getDamager());
            }
        } catch (NullPointerException e) {
            System.out.println("\u00a7c[HealthBar] Oops! Let PixelWren know there was a NullPointerException error in the onEntityDamagedByEntity EventHandler.");
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        try {
            if (!(event.getEntity() instanceof LivingEntity)) {
                return;
            }
            LivingEntity mob = (LivingEntity) event.getEntity();
            // && binds tighter than ||, so this reads as (tracked slime) or (tracked armor stand),
            // making those helper entities immune to all damage.
            if (mob instanceof Slime && scoreBoardHealthBar.slimeHashMap.containsKey(mob.getEntityId()) || mob instanceof ArmorStand && scoreBoardHealthBar.armorStandHashMap.containsKey(mob.getEntityId())) {
                event.setCancelled(true);
            } else if (!scoreBoardHealthBar.slimeHashMap.containsKey(mob.getEntityId()) && !scoreBoardHealthBar.mobHashMap.containsKey(mob.getEntityId())) {
                if (getConfig().getBoolean("show-mobHealth") && mob.getType() != EntityType.ARMOR_STAND && mob.getType() != EntityType.PLAYER) {
                    mob.addPassenger(scoreBoardHealthBar.setArmorStandHealthBar(mob));
                }
            } else if (event.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK && event.getCause() != EntityDamageEvent.DamageCause.PROJECTILE && event.getCause() != EntityDamageEvent.DamageCause.CUSTOM && event.getCause() != EntityDamageEvent.DamageCause.ENTITY_SWEEP_ATTACK && event.getCause() != EntityDamageEvent.DamageCause.ENTITY_EXPLOSION && !event.getEntity().isInvulnerable() && !(event.getEntity() instanceof Player)) {
                scoreBoardHealthBar.updateArmorStand(mob);
            }
        } catch (NullPointerException e) {
            System.out.println("\u00a7c[HealthBar] Oops! Let PixelWren know there was a NullPointerException error in the onEntityDamage EventHandler.");
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // Every dying entity is passed to removeScoreBoard, whether tracked or not.
        scoreBoardHealthBar.removeScoreBoard(event.getEntity());
    }

    @Override
    public void onDisable() {
        // Plugin shutdown logic
        //  Remove all score boards.
        for (World world : Bukkit.getWorlds()) {
            // Every living entity in every loaded world is passed to removeScoreBoard, so bars are
            // cleared at shutdown.
            for (Entity entity : world.getEntities()) {
                if (entity instanceof LivingEntity) {
                    scoreBoardHealthBar.removeScoreBoard((LivingEntity) entity);
                }
            }
        }
    } // End onDisable.
}
