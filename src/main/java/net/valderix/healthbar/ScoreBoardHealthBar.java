/*
 * Keeps health readouts over players and mobs: for players, a scoreboard whose objective follows
 * the health criterion below each name. For mobs, an invisible slime rides the mob and carries a
 * small invisible armor stand whose floating name shows the mob's name and whole-number health.
 * setArmorStandHealthBar builds this stack and records it through assignHealthBar in five id-keyed
 * maps, which updateArmorStand, removeScoreBoard and removeAllNameTags then read, so a mob must be
 * set up before it is updated. The scoreboard methods share the healthBoard field, so
 * setScoreBoard must fill it before updateScoreBoard does anything.
 */
package net.valderix.healthbar;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Slime;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreBoardHealthBar {
    private HealthBar main;
    private final Colors colors;
    /**
     * Each player's UUID maps to the board updateScoreBoard shows; an entry is added only when
     * absent, so later boards never replace it.
     */
    public HashMap<UUID, Scoreboard> scoreboards = new HashMap<>();
    /**
     * Holds the most recently created board, shared by all players; it is null until setScoreBoard
     * runs with show-otherHealthBar enabled.
     */
    private Scoreboard healthBoard;
    private ConfigLoader configLoader;
    /**
     * All five maps are keyed by Bukkit entity ids: the first three resolve an id to its entity,
     * and the last two chain mob id to slime id to stand id.
     */
    public HashMap<Integer, LivingEntity> mobHashMap = new HashMap<>();
    public HashMap<Integer, Slime> slimeHashMap = new HashMap<>();
    public HashMap<Integer, ArmorStand> armorStandHashMap = new HashMap<>();
    public HashMap<Integer, Integer> mobSlimeHashMap = new HashMap<>();
    public HashMap<Integer, Integer> slimeArmorStandHashMap = new HashMap<>();

    /**
     * Records one mob, slime and stand triple in all five maps; put replaces entries for ids
     * already present, so repeating a triple changes nothing.
     */
    public void assignHealthBar(LivingEntity livingEntity, Slime slime, ArmorStand armorStand) {
        mobHashMap.put(livingEntity.getEntityId(), livingEntity);
        slimeHashMap.put(slime.getEntityId(), slime);
        armorStandHashMap.put(armorStand.getEntityId(), armorStand);
        mobSlimeHashMap.put(livingEntity.getEntityId(), slime.getEntityId());
        slimeArmorStandHashMap.put(slime.getEntityId(), armorStand.getEntityId());
    }

    /**
     * Colors is read from the plugin instance once, so that field must already be set when this
     * runs.
     */
    public ScoreBoardHealthBar(HealthBar instance) {
        main = instance;
        colors = instance.colors;
    }

    public void Colors(HealthBar instance) {
        this.main = instance;
    }


    /**
     * When show-otherHealthBar is off, nothing is created or set, and the previous board, or null,
     * is returned.
     */
    public Scoreboard setScoreBoard (Player player) {
        if (main.getConfig().getBoolean("show-otherHealthBar")) {
            healthBoard = Bukkit.getScoreboardManager().getNewScoreboard();
            healthBoard.registerNewTeam("online");
            String suffix = ChatColor.RED + "❤";
            if (main.getConfig().getString("suffix-otherHealthBar") != null) {
                suffix = main.getConfig().getString("suffix-otherHealthBar");
            }else{
                suffix = "&c❤";
            }

            Objective healthObj = healthBoard.registerNewObjective("healthBar", "health", colors.colorize(suffix));
            healthObj.setDisplaySlot(DisplaySlot.BELOW_NAME);

            // The player still gets the new board even when an older one is already stored for
            // them.
            if (!scoreboards.containsKey(player.getUniqueId())) {
                scoreboards.put(player.getUniqueId(), healthBoard);
            }
            player.setScoreboard(healthBoard);
        }

        return healthBoard;
    }

    /**
     * Each online player is switched to the board stored for this player, which defaults to the
     * latest board.
     */
    public void updateScoreBoard(Player player) {
        if (healthBoard == null) {
            return;
        }
        UUID uniqueID = player.getUniqueId();
        if (!scoreboards.containsKey(player.getUniqueId())) {
            scoreboards.put(player.getUniqueId(), healthBoard);
        }

        for (Player online : Bukkit.getOnlinePlayers()) {
            online.setScoreboard(scoreboards.get(uniqueID));
        }
    }

    /**
     * If the mob already has a bar, the existing slime is returned; otherwise a new slime and
     * stand are spawned, stacked and registered.
     */
    public Slime setArmorStandHealthBar(LivingEntity livingEntity) {
        if (mobHashMap.containsKey(livingEntity.getEntityId())) {
            return slimeHashMap.get(mobSlimeHashMap.get(livingEntity.getEntityId()));
        }
        String suffix = "";
        if (main.getConfig().getString("suffix-otherHealthBar") != null) {
            suffix = main.getConfig().getString("suffix-otherHealthBar");
        } else {
            suffix = "&c❤";
        }

        // Example: a mob named Zombie at 17.6 health with the default suffix gets "Zombie 17&c❤"
        // before colorizing, because the cast truncates the fraction.
        String healthBarBuilder = (int) livingEntity.getHealth() + "" + suffix;
        int healthInt = (int) livingEntity.getHealth();

        // Both helpers are spawned at 0,0,0 and only reach the mob once they are mounted as
        // passengers below.
        Slime slimeRider = livingEntity.getWorld().spawn(new Location(Bukkit.getWorld("world"), 0, 0, 0), Slime.class);
        ArmorStand armorStandHealthBar = livingEntity.getWorld().spawn(new Location(Bukkit.getWorld("world"), 0, 0, 0), ArmorStand.class);
        PotionEffect invisibility = new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0);

        if (!mobHashMap.containsKey(livingEntity.getEntityId())) {

            // An invisible slime rides the mob and carries the name-tag armor stand above it
            slimeRider.setSize(-2);
            slimeRider.setCanPickupItems(false);
            slimeRider.setCollidable(false);
            slimeRider.setInvulnerable(false);
            slimeRider.setCollidable(false);
            livingEntity.addPassenger(slimeRider);
            slimeRider.addPotionEffect(invisibility);

            armorStandHealthBar.setBasePlate(false);
            armorStandHealthBar.setArms(true);
            armorStandHealthBar.setVisible(false);
            armorStandHealthBar.setInvulnerable(true);
            armorStandHealthBar.setCanPickupItems(false);
            armorStandHealthBar.setGravity(false);
            armorStandHealthBar.setCustomNameVisible(true);
            armorStandHealthBar.setSmall(true);
            armorStandHealthBar.setCollidable(false);
            armorStandHealthBar.setCustomName(colors.colorize(livingEntity.getName() + " " + healthBarBuilder));


            // This task runs on a later tick and swaps in the health read then, so the tag
            // reflects that tick rather than the value captured here.
            main.getServer().getScheduler().runTaskLater(main, new Runnable() {
                @Override
                public void run() {
                    int post = (int) livingEntity.getHealth();
                    if (armorStandHealthBar.getCustomName() != null) {
                        String entityName = armorStandHealthBar.getCustomName();
                        // the health is the last " <number>" in the tag, after the mob's name
                        entityName = entityName.replaceAll(" " + healthInt + "(?!.* " + healthInt + ")", " " + post);
                        armorStandHealthBar.setCustomName(colors.colorize(entityName));
                    }
                }
            }, 0L);


            slimeRider.addPassenger(armorStandHealthBar);
        }

        assignHealthBar(livingEntity, slimeRider, armorStandHealthBar);

        return slimeRider;

    }

    /**
     * The mob must already be registered; otherwise the slime lookup yields null and getEntityId
     * throws a NullPointerException.
     */
    public void updateArmorStand(LivingEntity livingEntity) {
        int healthInt = (int) livingEntity.getHealth();
        Slime slimeRider = slimeHashMap.get(mobSlimeHashMap.get(livingEntity.getEntityId()));
        ArmorStand armorStand = armorStandHashMap.get(slimeArmorStandHashMap.get(slimeRider.getEntityId()));
        String suffix = "";
        if (main.getConfig().getString("suffix-otherHealthBar") != null) {
            suffix = main.getConfig().getString("suffix-otherHealthBar");
        } else {
            suffix = "&c❤";
        }
        String healthBarBuilder = (int) livingEntity.getHealth() + "" + suffix;

        armorStand.setCustomName(colors.colorize(livingEntity.getName() + " " + healthBarBuilder));


        main.getServer().getScheduler().runTaskLater(main, new Runnable() {
            @Override
            public void run() {
                int post = (int) livingEntity.getHealth();
                if (armorStand.getCustomName() != null) {
                    String entityName = armorStand.getCustomName();
                    // the health is the last " <number>" in the tag, after the mob's name
                    entityName = entityName.replaceAll(" " + healthInt + "(?!.* " + healthInt + ")", " " + post);
                    armorStand.setCustomName(colors.colorize(entityName));
                }
            }
        }, 0L);

        assignHealthBar(livingEntity, slimeRider, armorStand);


    }

    /**
     * Helpers are found through the live passenger chain, so a slime or stand that no longer rides
     * is neither removed nor untracked.
     */
    public void removeScoreBoard(LivingEntity livingEntity) {
        if (mobHashMap.containsKey(livingEntity.getEntityId())) {
            Integer mobID = livingEntity.getEntityId();
            for (Entity entity : livingEntity.getPassengers()) {
                if (entity instanceof Slime) {
                    for (Entity entityArmorStand : entity.getPassengers()) {
                        if (entityArmorStand instanceof ArmorStand) {
                            // The two-argument remove drops an entry only while its key still maps
                            // to the given value.
                            mobHashMap.remove(mobID, livingEntity);
                            slimeHashMap.remove(entity.getEntityId(), entity);
                            armorStandHashMap.remove(entityArmorStand.getEntityId(), entityArmorStand);
                            mobSlimeHashMap.remove(mobID, entity.getEntityId());
                            slimeArmorStandHashMap.remove(entity.getEntityId(), entityArmorStand.getEntityId());
                            entityArmorStand.remove();
                            entity.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every entity in any loaded world whose id is a tracked stand or a tracked living
     * slime, then empties all maps, including entries whose entity was not found.
     */
    public void removeAllNameTags() {
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (armorStandHashMap.containsKey(entity.getEntityId())) {
                    entity.remove();
                }
                if (slimeHashMap.containsKey(entity.getEntityId())) {
                    if (entity instanceof LivingEntity) {
                        entity.remove();
                    }
                }
            }
        }

        mobHashMap.clear();
        slimeHashMap.clear();
        armorStandHashMap.clear();
        mobSlimeHashMap.clear();
        slimeArmorStandHashMap.clear();

    }
}
