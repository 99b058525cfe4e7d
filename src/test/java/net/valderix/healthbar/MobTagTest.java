/*
 * Checks how the plugin labels mobs with their health: a tagged mob carries an invisible slime as
 * passenger, which carries an armor stand whose custom name is the tag, the mob's name followed by
 * its health and a red heart. The plugin tracks each of the three in its own map keyed by entity
 * id. Tags appear when Steve moves near a mob or when a mob is damaged, refresh on later hits and
 * on name tag use, and go away on death, on hpclearmobs and on disable. Steve stands at 0 64 0,
 * looking along +z.
 */
package net.valderix.healthbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import stubserver.StubEntity;
import stubserver.StubPlayer;

class MobTagTest extends ServerTest {

    /**
     * Adds a zombie called Zombie with 20 health at height 64 to the world and returns it.
     */
    private StubEntity zombie(double x, double z) {
        return world.add(new StubEntity(EntityType.ZOMBIE, "Zombie", 20), new Location(world, x, 64, z));
    }

    /**
     * Works only on a tagged mob: an untagged one has no passengers, and get(0) on the empty list
     * throws.
     */
    private Entity slimeOf(Entity mob) {
        return mob.getPassengers().get(0);
    }

    private String tagOf(Entity mob) {
        return slimeOf(mob).getPassengers().get(0).getCustomName();
    }

    /**
     * Counts slimes and armor stands in the world, whoever spawned them; one tag stack adds 2.
     */
    private long plugInEntities() {
        return world.getEntities().stream().filter(e -> e instanceof Slime || e instanceof ArmorStand).count();
    }

    /**
     * Only Steve moves, from where he joined at 0 64 0.
     */
    private void move() {
        server.callEvent(new PlayerMoveEvent(player));
    }

    @Test
    void moveTagsLivingMobsWithinFiveThreeFiveBlocks() {
        // The test name gives a reach of 5 along x and z: near sits at 5 and -5, on the edge, and
        // is tagged; far is 6 out along x and is not.
        StubEntity near = zombie(5, -5);
        StubEntity far = zombie(6, 0);
        move();
        Slime slime = (Slime) slimeOf(near);
        ArmorStand stand = (ArmorStand) slime.getPassengers().get(0);
        // The slime carrier is hidden by an invisibility effect.
        assertTrue(slime.hasPotionEffect(PotionEffectType.INVISIBILITY));
        assertEquals("Zombie 20\u00a7c\u2764", stand.getCustomName());
        // Each map keys its entity by entity id.
        assertEquals(near, plugin.scoreBoardHealthBar.mobHashMap.get(near.getEntityId()));
        assertEquals(slime, plugin.scoreBoardHealthBar.slimeHashMap.get(slime.getEntityId()));
        assertEquals(stand, plugin.scoreBoardHealthBar.armorStandHashMap.get(stand.getEntityId()));
        assertTrue(far.getPassengers().isEmpty());
    }

    @Test
    void moveSkipsInvisibleMobsPlayersAndTaggedOrPluginEntities() {
        // An invisible mob, a player and a plain zombie all lie within reach; only the plain
        // zombie is tagged.
        StubEntity hidden = zombie(1, 1);
        hidden.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0));
        StubPlayer alex = new StubPlayer("Alex");
        server.join(alex, new Location(world, 2, 64, 2));
        zombie(3, 3);
        // Repeated moves, and Alex moving next to the existing stack, must not add a second stack
        // or tag its slime and stand: the count stays 2.
        move();
        move();
        server.callEvent(new PlayerMoveEvent(alex));
        assertTrue(hidden.getPassengers().isEmpty());
        assertTrue(alex.getPassengers().isEmpty());
        assertEquals(2, plugInEntities());
    }

    @Test
    void damageTagsAnUntaggedMobAndUpdatesTagToHealthAfterHit() {
        StubEntity zombie = zombie(20, 20);
        // The tag shows health after the hit: 20-6 gives 14, then 14-5 gives 9.
        zombie.damage(6, player);
        server.tick(1);
        assertEquals("Zombie 14\u00a7c\u2764", tagOf(zombie));
        zombie.damage(5, player);
        server.tick(1);
        assertEquals("Zombie 9\u00a7c\u2764", tagOf(zombie));
        // Two hits reuse one stack.
        assertEquals(2, plugInEntities());
        zombie.setCustomName("Guard 8");
        zombie.damage(0.5, player);
        server.tick(1);
        zombie.damage(1, player);
        server.tick(1);
        // The custom name replaces Zombie in the tag; 9-0.5-1 leaves 7.5, shown as 7, so the
        // fraction is dropped.
        assertEquals("Guard 8 7\u00a7c\u2764", tagOf(zombie));
    }

    @Test
    void damageTagsNoPlayerNorArmorStandNorMobWhenMobHealthIsOff() throws Exception {
        // Players and armor stands are not tagged on damage, and once show-mobHealth is off,
        // neither is the zombie.
        player.hurt(new EntityDamageEvent(player, DamageCause.FALL, 1));
        StubEntity stand = (StubEntity) world.spawn(new Location(world, 9, 64, 9), ArmorStand.class);
        stand.hurt(new EntityDamageEvent(stand, DamageCause.FALL, 1));
        config("show-mobHealth", "false");
        plugin.reloadConfig();
        StubEntity zombie = zombie(20, 20);
        zombie.hurt(new EntityDamageEvent(zombie, DamageCause.FALL, 1));
        assertEquals(1, plugInEntities()); // the hit armor stand alone
    }

    @Test
    void onlyDamageOutsideTheAttackCausesUpdatesTagWithoutAnAttacker() {
        StubEntity zombie = zombie(1, 1);
        // The move tags the zombie first, at full health.
        move();
        server.tick(1);
        // The explosion lowers health by 4 but leaves the tag at 20; the fall that follows shows
        // 20-4-3 = 13.
        zombie.hurt(new EntityDamageEvent(zombie, DamageCause.ENTITY_EXPLOSION, 4));
        server.tick(1);
        assertEquals("Zombie 20\u00a7c\u2764", tagOf(zombie));
        zombie.hurt(new EntityDamageEvent(zombie, DamageCause.FALL, 3));
        server.tick(1);
        assertEquals("Zombie 13\u00a7c\u2764", tagOf(zombie));
    }

    @Test
    void hitOnRiderSlimeGoesToTheMobAndPluginEntitiesTakeNoDamage() {
        StubEntity zombie = zombie(1, 1);
        move();
        StubEntity slime = (StubEntity) slimeOf(zombie);
        StubEntity stand = (StubEntity) slime.getPassengers().get(0);
        // Hits on the carriers do not hurt them: the slime stays at 1 and the stand at 20, while
        // the zombie drops only 20-4 = 16, so the slime's hit is passed to the mob and the stand's
        // reaches nobody.
        slime.damage(4, player);
        stand.damage(4, player);
        server.tick(1);
        assertEquals(1, slime.getHealth());
        assertEquals(20, stand.getHealth());
        assertEquals(16, zombie.getHealth());
        // Steve's yaw 0 gives Location.getDirection 0, 0, 1, so the push of 1.3 lies on z.
        assertEquals(1.3, zombie.getVelocity().getZ(), 1e-9);
        assertEquals("Zombie 16\u00a7c\u2764", tagOf(zombie));
    }

    @Test
    void nameTagInHandRefreshesTag() {
        StubEntity zombie = zombie(1, 1);
        move();
        // Health changes without an event; an interact with an empty hand leaves the tag at 20,
        // and only holding a NAME_TAG brings it to 11.
        zombie.setHealth(11);
        server.callEvent(new PlayerInteractEntityEvent(player, zombie));
        assertEquals("Zombie 20\u00a7c\u2764", tagOf(zombie));
        player.setItemInMainHand(new ItemStack(Material.NAME_TAG));
        server.callEvent(new PlayerInteractEntityEvent(player, zombie));
        assertEquals("Zombie 11\u00a7c\u2764", tagOf(zombie));
    }

    @Test
    void deathRemovesTagFromWorldAndMaps() {
        StubEntity zombie = zombie(1, 1);
        move();
        // 20 damage kills the 20-health zombie; no tick is needed before the stack and all three
        // maps are empty.
        zombie.damage(20, player);
        assertEquals(0, plugInEntities());
        assertTrue(plugin.scoreBoardHealthBar.mobHashMap.isEmpty());
        assertTrue(plugin.scoreBoardHealthBar.slimeHashMap.isEmpty());
        assertTrue(plugin.scoreBoardHealthBar.armorStandHashMap.isEmpty());
    }

    @Test
    void clearMobsRemovesTagsForPlayersNotFromConsole() {
        zombie(1, 1);
        zombie(-1, -1);
        move();
        // From the console the command changes nothing: the two zombies still carry 2 stacks, 4
        // entities; an op player then clears them all.
        server.dispatchCommand(server.getConsoleSender(), "hpclearmobs");
        assertEquals(4, plugInEntities());
        player.op = true;
        server.dispatchCommand(player, "hpclearmobs");
        assertEquals(0, plugInEntities());
        assertTrue(plugin.scoreBoardHealthBar.mobHashMap.isEmpty());
    }

    @Test
    void disableRemovesTagsAndEnableWithoutMobHealthRemovesLeftovers() throws Exception {
        StubEntity zombie = zombie(1, 1);
        // despawned is removed while still carrying its stack.
        StubEntity despawned = zombie(-1, -1);
        move();
        despawned.remove();
        // Disabling unmounts the living zombie's stack, yet 2 plugin entities are still counted
        // afterwards.
        server.disablePlugin(plugin);
        assertTrue(zombie.getPassengers().isEmpty());
        assertEquals(2, plugInEntities());

        // Enabling with show-mobHealth off removes those leftovers, and a move then tags nothing:
        // the zombie carries nothing, rides nothing and is absent from mobHashMap.
        config("show-mobHealth", "false");
        plugin.reloadConfig();
        server.enablePlugin(plugin);
        assertEquals(0, plugInEntities());
        move();
        assertTrue(zombie.getPassengers().isEmpty());
        assertNull(zombie.getVehicle());
        assertFalse(plugin.scoreBoardHealthBar.mobHashMap.containsKey(zombie.getEntityId()));
    }
}
