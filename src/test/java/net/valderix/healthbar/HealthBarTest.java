/*
 * Runs the plugin's player-facing features on the server prepared by ServerTest, where Steve has
 * joined at 20 of 20 health and one tick has passed. Each test drives the server through
 * callEvent, dispatchCommand, tick, join and quit, then reads what reached the player: the latest
 * action bar, every sent bar in actionBars, chat lines in order, metadata and the shared
 * scoreboard. Config changes go through config(), which edits the saved config.yml, followed by
 * reloadConfig or a command, so the plugin reads the file as a server owner would leave it.
 */
package net.valderix.healthbar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.bukkit.Location;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.junit.jupiter.api.Test;

import stubserver.StubPlayer;

class HealthBarTest extends ServerTest {

    private static final String DENIED = "\u00a7cYou do not have permission for this command!";

    private void damagePlayer() {
        // The event alone does not lower health, so the bar then shows whatever setHealth left, as
        // the assertions after calls to this method expect; StubPlayer.hurt is what removes the
        // point.
        server.callEvent(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL, 1));
        server.tick(2);
    }

    @Test
    void serverStartEnablesPluginSavesConfigAndShowsJoiningPlayerTheBar() throws Exception {
        assertTrue(plugin.isEnabled());
        File saved = new File(plugins, "HealthBar/config.yml");
        // The config.yml bundled on the test classpath; the saved copy must match it byte for
        // byte.
        Path jar = Paths.get(HealthBar.class.getClassLoader().getResource("config.yml").toURI());
        assertArrayEquals(Files.readAllBytes(jar), Files.readAllBytes(saved.toPath()));
        assertEquals("\u00a7a20\u00a7f / \u00a7a20 HP", player.getActionBar());
    }

    @Test
    void barFollowsRespawnDamageHealFoodAndDeath() {
        // Colour bands traced below: 12/20 is 60% and stays green, 11 and 10 (55%, 50%) and 6
        // (30%) turn yellow, 5 (25%) and 0 are red, and health and max always take the same
        // colour.
        player.setHealth(12);
        server.callEvent(new PlayerRespawnEvent(player));
        server.tick(1);
        assertEquals("\u00a7a12\u00a7f / \u00a7a20 HP", player.getActionBar());
        player.setHealth(11);
        damagePlayer();
        assertEquals("\u00a7e11\u00a7f / \u00a7e20 HP", player.getActionBar());
        // Unlike damagePlayer, hurt applies the point, so 11 becomes 10.
        player.hurt(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL, 1));
        server.tick(2);
        assertEquals("\u00a7e10\u00a7f / \u00a7e20 HP", player.getActionBar());
        player.setHealth(6);
        server.callEvent(new EntityRegainHealthEvent(player));
        server.tick(2);
        assertEquals("\u00a7e6\u00a7f / \u00a7e20 HP", player.getActionBar());
        player.setHealth(5);
        server.callEvent(new FoodLevelChangeEvent(player));
        server.tick(1);
        assertEquals("\u00a7c5\u00a7f / \u00a7c20 HP", player.getActionBar());
        // No event is called for the death; a single tick must bring the red 0.
        player.setHealth(0);
        server.tick(1);
        assertEquals("\u00a7c0\u00a7f / \u00a7c20 HP", player.getActionBar());
    }

    @Test
    void colorsChangeBelowThirtyAndSixtyPercent() {
        assertEquals("&c", plugin.colors.getDefaultColors(5, 20));
        assertEquals("&e", plugin.colors.getDefaultColors(6, 20));
        assertEquals("&e", plugin.colors.getDefaultColors(11, 20));
        assertEquals("&a", plugin.colors.getDefaultColors(12, 20));
        assertEquals("&c", plugin.colors.getColoredHealth(5, 20));
        assertEquals("&e", plugin.colors.getColoredMaxHealth(6, 20));
        // At 12/20 the text colour is grey &7, not the health band's &a.
        assertEquals("&7", plugin.colors.getColoredText(12, 20));
    }

    @Test
    void customHealthBarUsesConfiguredTextAndColoursAndHealthScaling() throws Exception {
        // config rewrites each key's line in the saved file; reloadConfig then makes the plugin
        // read it back.
        config("customHealthBar", "true");
        config("healthScaling", "true");
        // The inner quotes keep the leading space in YAML, giving the " hearts" ending expected
        // below.
        config("textSuffix", "\" hearts\"");
        plugin.reloadConfig();
        player.setHealth(10);
        damagePlayer();
        // 10/20 is 50%, so both numbers are yellow, framed in grey text.
        assertEquals("\u00a77HP: \u00a7e10\u00a77 / \u00a7e20\u00a77 hearts", player.getActionBar());
        // With healthScaling on, the player's health scale is set to 20.
        assertEquals(20.0, player.getHealthScale());
    }

    @Test
    void barIsResentEvery20TicksTimerStopsAfterDurationMinus2SendsAndLeavingStopsIt() {
        // 60 ticks at one send per 20 ticks give 3 bars.
        player.actionBars.clear();
        server.tick(60);
        assertEquals(3, player.actionBars.size());
        // With a 7 second timer, 400 ticks see only 5 sends, 7 minus 2, after which the bar is no
        // longer resent.
        server.dispatchCommand(player, "hptimer 7");
        player.actionBars.clear();
        server.tick(400);
        assertEquals(5, player.actionBars.size());
        server.dispatchCommand(player, "hptimer default");
        // Leaving must stop the task: after quit, no bar is sent over 60 ticks.
        server.quit(player);
        server.tick(1);
        player.actionBars.clear();
        server.tick(60);
        assertTrue(player.actionBars.isEmpty());
    }

    @Test
    void toggleOffKeepsBarOffUntilToggledOn() {
        // Toggling off removes the HPBarMeta mark, says so in red and blanks the bar; replaceAll
        // strips each section sign together with the code after it, so only visible text is
        // compared.
        server.dispatchCommand(player, "hptoggle");
        server.tick(1);
        assertFalse(player.hasMetadata("HPBarMeta"));
        assertEquals("\u00a7c[HealthBar] HealthBar disabled!", player.chat.get(0));
        assertEquals("", player.getActionBar().replaceAll("\u00a7.", ""));
        player.actionBars.clear();
        damagePlayer();
        // Neither damage nor 100 ticks of the periodic resend may bring the bar back while it is
        // toggled off.
        server.tick(100);
        assertTrue(player.actionBars.isEmpty());

        // The second toggle restores the mark and a green full bar; its message is the second chat
        // line.
        server.dispatchCommand(player, "hptoggle");
        server.tick(1);
        assertTrue(player.hasMetadata("HPBarMeta"));
        assertEquals("\u00a7a[HealthBar] HealthBar enabled!", player.chat.get(1));
        assertEquals("\u00a7a20\u00a7f / \u00a7a20 HP", player.getActionBar());
    }

    @Test
    void allowUsePermissionShowsBarWithoutTheMark() {
        // Without the HPBarMeta mark and without hp.allowuse, damage sends no bar.
        player.removeMetadata("HPBarMeta", plugin);
        player.actionBars.clear();
        damagePlayer();
        assertTrue(player.actionBars.isEmpty());
        // hp.allowuse alone is enough to get the bar back.
        player.permissions.put("hp.allowuse", true);
        damagePlayer();
        assertEquals("\u00a7a20\u00a7f / \u00a7a20 HP", player.getActionBar());
    }

    @Test
    void timerCommandSetsResetsRefusesZeroAndAsksForTime() {
        // Chat is checked at the end in send order: set, reset, zero refused with a hint to
        // /hptoggle, then the missing argument.
        server.dispatchCommand(player, "hptimer 5");
        assertEquals(5, player.getMetadata("HPBarTime").get(0).asInt());
        // default clears the HPBarTime metadata rather than storing a value.
        server.dispatchCommand(player, "hptimer default");
        assertFalse(player.hasMetadata("HPBarTime"));
        server.dispatchCommand(player, "hptimer 0");
        server.dispatchCommand(player, "hptimer");
        assertEquals("\u00a7b[HealthBar] Your HealthBar timer has been set to 5 seconds.", player.chat.get(0));
        assertEquals("\u00a7b[HealthBar] Your HealthBar timer has been reset to the default!", player.chat.get(1));
        assertEquals("\u00a7c[HealthBar] Please use /hptoggle to turn off the Health Bar!", player.chat.get(2));
        assertEquals("\u00a7c[HealthBar] You must provide an amount of time!", player.chat.get(3));
    }

    @Test
    void reloadReadsChangedConfigForOperatorsOnly() throws Exception {
        // The file is changed first, so only the successful reload can have picked it up.
        config("customHealthBar", "true");
        server.dispatchCommand(player, "hpreload");
        assertEquals(DENIED, player.chat.get(0));
        // Operator status lets the second hpreload through.
        player.op = true;
        server.dispatchCommand(player, "hpreload");
        assertEquals("\u00a7b[HealthBar] HealthBar has been reloaded!", player.chat.get(1));
        damagePlayer();
        // Custom format at 20/20: green numbers in grey text, with nothing after the closing grey
        // code.
        assertEquals("\u00a77HP: \u00a7a20\u00a77 / \u00a7a20\u00a77", player.getActionBar());
    }

    @Test
    void commandsRefuseSendersWithoutTheirPermission() {
        // The permission is explicitly false; hpclearmobs is refused as well, and the surviving
        // mark shows hptoggle did nothing.
        player.permissions.put("hp.toggle", false);
        server.dispatchCommand(player, "hptoggle");
        server.dispatchCommand(player, "hpclearmobs");
        assertEquals(DENIED, player.chat.get(0));
        assertEquals(DENIED, player.chat.get(1));
        assertTrue(player.hasMetadata("HPBarMeta"));
    }

    @Test
    void healthShowsBelowNamesOfEveryOnlinePlayer() throws Exception {
        // Steve's scoreboard has an objective below names, backed by the health criteria and
        // titled with a red heart.
        Objective objective = player.getScoreboard().getObjective(DisplaySlot.BELOW_NAME);
        assertEquals("health", objective.getCriteria());
        assertEquals("\u00a7c\u2764", objective.getDisplayName());

        config("suffix-otherHealthBar", "\"&4HP\"");
        plugin.reloadConfig();
        StubPlayer alex = new StubPlayer("Alex");
        server.join(alex, new Location(world, 5, 64, 5));
        assertEquals("\u00a74HP", alex.getScoreboard().getObjective(DisplaySlot.BELOW_NAME).getDisplayName());
        // Both players share one scoreboard, and the reload replaced its objective object.
        assertSame(alex.getScoreboard(), player.getScoreboard());
        assertNotSame(objective, player.getScoreboard().getObjective(DisplaySlot.BELOW_NAME));
    }

    @Test
    void withoutHealthBelowNamesAJoiningPlayerStillGetsTheBar() throws Exception {
        // With health below names off, the plugin is disabled and a freshly loaded instance
        // enabled; a new joiner must still get the bar after one tick.
        config("show-otherHealthBar", "false");
        server.disablePlugin(plugin);
        server.enablePlugin(server.loadPlugin(plugins));
        StubPlayer alex = new StubPlayer("Alex");
        server.join(alex, new Location(world, 5, 64, 5));
        server.tick(1);
        assertEquals("\u00a7a20\u00a7f / \u00a7a20 HP", alex.getActionBar());
    }
}
