// Stand-in for the Minecraft server (stubs/, see README): loads a plugin, holds its worlds and players,
// hands events to its listeners, runs its tasks as ticks pass and makes its scoreboards.
package stubserver;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

/**
 * Acts as the whole server for a single plugin read from plugin.yml. It registers listener methods
 * and calls them with events, queues tasks that run as tick advances a counter, and makes
 * scoreboards. The constructor's Bukkit.setServer is what the static Bukkit calls reach, so a
 * StubServer must exist before any StubPlayer is built.
 */
public class StubServer implements Server, PluginManager, BukkitScheduler, ScoreboardManager {
    private final Logger logger = Logger.getLogger("Server");
    private final List<World> worlds = new ArrayList<>(Collections.singletonList(new StubWorld("world")));
    private final List<Player> online = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Scoreboard mainScoreboard = new Board();
    private long currentTick;
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            logger.info(message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    public StubServer() {
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml, creates its main class and gives it its data folder under pluginsFolder. */
    public JavaPlugin loadPlugin(File pluginsFolder) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        description.getPermissions().forEach((name, permission) -> permissionDefaults.put(name, String.valueOf(permission.get("default"))));
        plugins.add(plugin);
        return plugin;
    }

    public void enablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(true);
    }

    /** Disables the plugin, then drops its listeners and tasks. */
    public void disablePlugin(JavaPlugin plugin) {
        plugin.setEnabled(false);
        handlers.removeIf(handler -> handler.plugin == plugin);
        tasks.removeIf(task -> task.plugin == plugin);
    }

    /** Hands "name args..." to onCommand of the plugin whose plugin.yml declares the command; its usage when that returns false. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String name = words[0].toLowerCase();
        for (JavaPlugin plugin : plugins) {
            Map<String, Object> command = plugin.getDescription().getCommands().get(name);
            if (command != null && plugin.isEnabled()) {
                if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))
                        && command.get("usage") != null) {
                    sender.sendMessage(String.valueOf(command.get("usage")));
                }
                return true;
            }
        }
        return false;
    }

    boolean permissionDefault(String name, boolean op) {
        String value = permissionDefaults.getOrDefault(name, "op");
        // Only "true" and "op" grant the permission, so a "not op" default denies everyone here,
        // whereas Bukkit grants such a permission to non-operators.
        return value.equals("true") || value.equals("op") && op;
    }

    public void join(StubPlayer player, Location location) {
        ((StubWorld) location.getWorld()).add(player, location);
        online.add(player);
        callEvent(new PlayerJoinEvent(player));
        player.playedBefore = true;
    }

    /** The player leaves: off the online list and out of the world. */
    public void quit(StubPlayer player) {
        online.remove(player);
        player.remove();
    }

    /** Lets the given number of ticks pass, running each task that falls due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.cancelled || task.nextTick > currentTick) {
                    continue;
                }
                // An exception thrown by a task propagates out of tick, whereas Bukkit's scheduler
                // logs it and keeps running.
                task.runnable.run();
                if (task.period <= 0) {
                    task.cancelled = true;
                } else {
                    task.nextTick += task.period;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods, inherited ones included, are scanned here, whereas Bukkit also
        // picks up the listener's own non-public handler methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order, with no EventPriority or ignoreCancelled. A
        // handler's exception stops the event here, whereas Bukkit logs it and goes on to the next
        // handler.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method, e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable runnable) {
        return runTaskLater(plugin, runnable, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new Board();
    }

    Scoreboard getMainScoreboard() {
        return mainScoreboard;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    @Override
    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableList(online);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public String getName() {
        return "StubServer";
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.16.5)";
    }

    @Override
    public boolean getOnlineMode() {
        return true;
    }

    private static class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;

        Handler(Plugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
        }
    }

    private static class Task implements BukkitTask {
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextTick;
        boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long nextTick, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.nextTick = nextTick;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** A scoreboard: its teams and objectives, each objective with its criteria, display name and slot. */
    private static class Board implements Scoreboard {
        private final Set<String> teams = new HashSet<>();
        private final Map<String, Objective> objectives = new HashMap<>();

        @Override
        public Team registerNewTeam(String name) {
            if (!teams.add(name)) {
                throw new IllegalArgumentException("Team name '" + name + "' is already in use");
            }
            return new Team() {
            };
        }

        @Override
        public Objective registerNewObjective(String name, String criteria, String displayName) {
            if (objectives.containsKey(name)) {
                throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
            }
            Objective objective = new Objective() {
                private DisplaySlot slot;

                @Override
                public String getCriteria() {
                    return criteria;
                }

                @Override
                public String getDisplayName() {
                    return displayName;
                }

                @Override
                public DisplaySlot getDisplaySlot() {
                    return slot;
                }

                @Override
                public void setDisplaySlot(DisplaySlot slot) {
                    this.slot = slot;
                }
            };
            objectives.put(name, objective);
            return objective;
        }

        @Override
        public Objective getObjective(DisplaySlot slot) {
            for (Objective objective : objectives.values()) {
                if (objective.getDisplaySlot() == slot) {
                    return objective;
                }
            }
            return null;
        }
    }
}
