// Stand-in for a Minecraft server (CraftBukkit's org.bukkit.Server): loads one plug-in, ticks, reads console verbs, and
// records what every player and the console receive. Run it with `java -jar bukkit-standin-1.0-server.jar PLUGIN.jar`;
// tests use the same class with `new StandInServer(workDir)` and drive the ticks themselves.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Loads plug-ins from a jar or classes folder, keeps players, ops and permissions in memory, runs
 * console verbs and commands, and fires join, quit, kick, chat and click events; every printed
 * line and every message delivered to a player or the console is recorded, and tick() drives the
 * scheduler.
 */
public class StandInServer implements Server {
    public static final String UNKNOWN_COMMAND = "Unknown command. Type \"/help\" for help.";
    private static final long TICK_MILLIS = 50;

    private final File workDir;
    private final boolean clock;
    private final Logger logger;
    private final StandInScheduler scheduler;
    private final StandInPluginManager pluginManager;
    private final StandInConsole console;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<String, StandInPlayer>(); // guarded by itself
    private final Set<String> ops = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private final Map<String, Set<String>> permissions = new ConcurrentHashMap<String, Set<String>>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<String, PluginCommand>();
    private final Map<String, List<String[]>> received = new ConcurrentHashMap<String, List<String[]>>();
    private final List<String> consoleReceived = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> output = new ArrayList<String>(); // guarded by itself
    private final List<URLClassLoader> loaders = new ArrayList<URLClassLoader>();
    private final LinkedBlockingQueue<String> consoleLines = new LinkedBlockingQueue<String>();
    private volatile boolean stopped;
    private int chatThreads;
    private int waitTicks;

    /** A server for tests: no clock; the calling thread is the main thread and ticks only when told. */
    public StandInServer(File workDir) {
        this(workDir, false);
    }

    private StandInServer(File workDir, boolean clock) {
        this.workDir = workDir.getAbsoluteFile();
        this.clock = clock;
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.INFO);
        logger.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel().getName() + "] " + formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    printStackTrace(record.getThrown());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        this.scheduler = new StandInScheduler(this);
        this.pluginManager = new StandInPluginManager(this);
        this.console = new StandInConsole(this);
        Bukkit.setServer(this);
    }

    /** java -jar bukkit-standin-1.0-server.jar PLUGIN.jar|CLASSES_FOLDER, run in the server's folder. */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: java -jar bukkit-standin-1.0-server.jar PLUGIN.jar|CLASSES_FOLDER");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File(System.getProperty("user.dir")), true);
        server.print("[Server] Stand-in server in " + server.workDir + "");
        try {
            server.load(new File(args[0]));
        } catch (Exception e) {
            server.logger.log(Level.SEVERE, "Could not load " + args[0], e);
            System.exit(1);
        }
        server.runClock();
        System.exit(0);
    }

    /** The main thread: 20 ticks a second; each tick first runs the next console line (if any), then the due tasks. */
    private void runClock() {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        consoleLines.add(line);
                    }
                } catch (IOException e) {
                    logger.log(Level.WARNING, "Console input failed", e);
                }
                consoleLines.add("stop");
            }
        }, "Stand-in console reader");
        reader.setDaemon(true);
        reader.start();
        long next = System.currentTimeMillis();
        while (!stopped) {
            if (waitTicks > 0) {
                waitTicks--;
            } else {
                String line = consoleLines.poll();
                if (line != null) {
                    run(line);
                }
            }
            if (stopped) {
                break;
            }
            tick();
            next += TICK_MILLIS;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                next = System.currentTimeMillis();
            }
        }
    }

    // ------------------------------------------------------------------ loading

    /**
     * Loads a plug-in jar or classes folder: reads its plugin.yml, makes plugins/NAME/ in the working folder, loads the
     * main class (parent-first class loader), registers the commands, calls onEnable.
     */
    public Plugin load(File pluginJarOrClassesFolder) throws Exception {
        File file = pluginJarOrClassesFolder.getAbsoluteFile();
        Map<?, ?> description = readPluginYml(file);
        String name = String.valueOf(description.get("name"));
        String main = String.valueOf(description.get("main"));
        String version = String.valueOf(description.get("version"));
        File dataFolder = new File(new File(workDir, "plugins"), name);
        dataFolder.mkdirs();
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, StandInServer.class.getClassLoader());
        loaders.add(loader);
        JavaPlugin loaded = Class.forName(main, true, loader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();

        Map<String, PluginCommand> own = new LinkedHashMap<String, PluginCommand>();
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) declared).entrySet()) {
                String label = String.valueOf(entry.getKey());
                // Only usage is read here; the aliases, description and permission keys of
                // plugin.yml, which Bukkit uses, are ignored.
                Map<?, ?> properties = entry.getValue() instanceof Map ? (Map<?, ?>) entry.getValue() : Collections.emptyMap();
                PluginCommand command = new PluginCommand(label, loaded);
                if (properties.get("usage") != null) {
                    command.setUsage(String.valueOf(properties.get("usage")));
                }
                own.put(label.toLowerCase(), command);
            }
        }
        for (Map.Entry<String, PluginCommand> entry : own.entrySet()) {
            // The first plug-in to claim a label keeps it; Bukkit also registers each command as
            // NAME:label so that a clashing one stays reachable, which this stub does not.
            if (!commands.containsKey(entry.getKey())) {
                commands.put(entry.getKey(), entry.getValue());
            }
        }

        loaded.initialise(this, name, dataFolder, loader, Collections.unmodifiableMap(own));
        pluginManager.addPlugin(loaded);
        // Only the log line is written: onLoad is never called, whereas Bukkit calls it before
        // enabling the plug-in.
        loaded.getLogger().info("Loading " + name + " v" + version);
        loaded.getLogger().info("Enabling " + name + " v" + version);
        try {
            setEnabled(loaded, true);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while enabling " + name + " v" + version, t);
            disable(loaded);
        }
        return loaded;
    }

    private static Map<?, ?> readPluginYml(File file) throws IOException {
        String text;
        if (file.isDirectory()) {
            File yml = new File(file, "plugin.yml");
            if (!yml.isFile()) {
                throw new IOException("No plugin.yml in " + file);
            }
            text = new String(Files.readAllBytes(yml.toPath()), StandardCharsets.UTF_8);
        } else {
            JarFile jar = new JarFile(file);
            try {
                ZipEntry entry = jar.getEntry("plugin.yml");
                if (entry == null) {
                    throw new IOException("No plugin.yml in " + file);
                }
                InputStream in = jar.getInputStream(entry);
                text = readAll(in);
            } finally {
                jar.close();
            }
        }
        Object yml = new Yaml(new SafeConstructor(new LoaderOptions())).load(text);
        if (!(yml instanceof Map) || ((Map<?, ?>) yml).get("name") == null || ((Map<?, ?>) yml).get("main") == null) {
            throw new IOException("plugin.yml of " + file + " lacks name or main");
        }
        return (Map<?, ?>) yml;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            StringBuilder out = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                out.append(buffer, 0, n);
            }
            return out.toString();
        } finally {
            in.close();
        }
    }

    private static void setEnabled(JavaPlugin plugin, boolean enabled) throws Throwable {
        Method method = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
        method.setAccessible(true);
        try {
            method.invoke(plugin, enabled);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private void disable(Plugin plugin) {
        if (plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getName());
        }
        try {
            setEnabled((JavaPlugin) plugin, false);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
        scheduler.cancelTasks(plugin);
        pluginManager.unregister(plugin);
    }

    /** Disables the plug-ins (onDisable) and stops. A test server shuts its worker pool down; it never exits the JVM. */
    public void stop() {
        if (stopped) {
            return;
        }
        List<Plugin> loadedPlugins = pluginManager.plugins();
        Collections.reverse(loadedPlugins);
        for (Plugin p : loadedPlugins) {
            disable(p);
        }
        stopped = true;
        scheduler.shutdown();
        for (URLClassLoader loader : loaders) {
            try {
                loader.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        print("[Server] Server stopped");
    }

    // ------------------------------------------------------------------ the console

    /** Runs one console line (a verb below, or else a console command), on the calling thread. */
    public void run(String consoleLine) {
        String line = consoleLine;
        while (line.endsWith("\r") || line.endsWith("\n")) {
            line = line.substring(0, line.length() - 1);
        }
        if (line.trim().isEmpty()) {
            return;
        }
        try {
            runVerb(line);
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Console line failed: " + line, t);
        }
    }

    private void runVerb(String line) throws InterruptedException {
        String verb = word(line, 0);
        String rest = after(line, 1);
        String name = word(line, 1);
        switch (verb.toLowerCase()) {
            case "join":
                if (name.isEmpty()) {
                    usage("join NAME");
                } else {
                    join(name);
                }
                return;
            case "quit":
                StandInPlayer player = online(name, "quit NAME");
                if (player != null) {
                    quit(player, "\u00A7e" + player.getName() + " left the game.");
                }
                return;
            case "kick":
                player = online(name, "kick NAME");
                if (player != null) {
                    kick(player, "Kicked by an operator.");
                }
                return;
            case "op":
                if (name.isEmpty()) {
                    usage("op NAME");
                } else {
                    // Ops are kept by lower-case name and in memory only; a real server stores
                    // them by UUID in ops.json.
                    ops.add(name.toLowerCase());
                    print("[Server] Opped " + name);
                }
                return;
            case "perm":
                String node = word(line, 2);
                if (node.isEmpty()) {
                    usage("perm NAME NODE");
                } else {
                    permissionsOf(name).add(node);
                    print("[Server] Gave " + name + " the permission " + node);
                }
                return;
            case "as":
                player = online(name, "as NAME COMMAND LINE");
                if (player != null) {
                    String command = after(line, 2);
                    print("[Server] " + player.getName() + " issued server command: /" + (command.startsWith("/") ? command.substring(1) : command));
                    dispatchCommand(player, command);
                }
                return;
            case "chat":
                player = online(name, "chat NAME TEXT");
                if (player != null) {
                    chat(player, after(line, 2));
                }
                return;
            case "click":
                player = online(name, "click NAME SLOT [LEFT|RIGHT|SHIFT_LEFT|SHIFT_RIGHT]");
                if (player != null) {
                    String type = word(line, 3);
                    click(player, Integer.parseInt(word(line, 2)), type.isEmpty() ? ClickType.LEFT : ClickType.valueOf(type.toUpperCase()));
                }
                return;
            case "close":
                player = online(name, "close NAME");
                if (player != null) {
                    player.closeInventory();
                }
                return;
            case "inv":
                player = online(name, "inv NAME");
                if (player != null) {
                    printInventory(player);
                }
                return;
            case "tab":
                if (name.isEmpty()) {
                    usage("tab NAME|console LINE");
                    return;
                }
                print("[Tab] " + tabComplete(name, after(line, 2)));
                return;
            case "wait":
                int ticks = name.isEmpty() ? 20 : Integer.parseInt(name);
                if (clock) {
                    waitTicks = ticks;
                } else {
                    tick(ticks);
                }
                return;
            case "stop":
                stop();
                return;
            default:
                dispatchCommand(console, line);
        }
    }

    /** The n-th space-separated word, or "". */
    private static String word(String line, int n) {
        String[] words = line.split(" ");
        return n < words.length ? words[n] : "";
    }

    /** Everything after the first n words and their single spaces, kept exactly (trailing spaces too). */
    private static String after(String line, int n) {
        int at = 0;
        for (int i = 0; i < n; i++) {
            int space = line.indexOf(' ', at);
            if (space < 0) {
                return "";
            }
            at = space + 1;
        }
        return line.substring(at);
    }

    private void usage(String usage) {
        print("[Server] Usage: " + usage);
    }

    private StandInPlayer online(String name, String usage) {
        StandInPlayer player = name.isEmpty() ? null : (StandInPlayer) getPlayerExact(name);
        if (player == null && usage != null) {
            if (name.isEmpty()) {
                usage(usage);
            } else {
                print("[Server] No player named " + name + " is online");
            }
        }
        return player;
    }

    private Set<String> permissionsOf(String name) {
        Set<String> nodes = permissions.get(name.toLowerCase());
        if (nodes == null) {
            nodes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
            Set<String> earlier = ((ConcurrentHashMap<String, Set<String>>) permissions).putIfAbsent(name.toLowerCase(), nodes);
            if (earlier != null) {
                nodes = earlier;
            }
        }
        return nodes;
    }

    /** Offline-mode UUID of a name, as a server in offline mode gives it. */
    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void join(String name) {
        StandInPlayer player;
        synchronized (players) {
            if (players.containsKey(name.toLowerCase())) {
                print("[Server] " + name + " is already online");
                return;
            }
            player = new StandInPlayer(this, name, offlineUuid(name));
            players.put(name.toLowerCase(), player);
        }
        PlayerJoinEvent event = new PlayerJoinEvent(player, "\u00A7e" + name + " joined the game.");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            print("[Server] " + ChatColor.stripColor(event.getJoinMessage()));
        }
    }

    /** Closes the open inventory, fires PlayerQuitEvent, then the player is gone. */
    private void quit(StandInPlayer player, String quitMessage) {
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, quitMessage);
        pluginManager.callEvent(event);
        synchronized (players) {
            players.remove(player.getName().toLowerCase());
        }
        player.online = false;
        if (event.getQuitMessage() != null) {
            print("[Server] " + ChatColor.stripColor(event.getQuitMessage()));
        }
    }

    /** PlayerKickEvent, then the quit. */
    void kick(StandInPlayer player, String reason) {
        if (!player.online) {
            return;
        }
        PlayerKickEvent event = new PlayerKickEvent(player, reason, "\u00A7e" + player.getName() + " left the game.");
        pluginManager.callEvent(event);
        print("[Server] Kicked " + player.getName() + ": " + event.getReason());
        quit(player, event.getLeaveMessage());
    }

    /** AsyncPlayerChatEvent on a chat thread of its own (the caller waits); unless cancelled every recipient sees it. */
    private void chat(final StandInPlayer player, String text) throws InterruptedException {
        final AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text, new LinkedHashSet<Player>(getOnlinePlayers()));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                pluginManager.callEvent(event);
            }
        }, "Chat Thread - #" + chatThreads++);
        thread.start();
        thread.join();
        if (event.isCancelled()) {
            return;
        }
        String message = String.format(event.getFormat(), player.getName(), event.getMessage());
        // Unlike a real server, the formatted chat line is not also sent to the console.
        for (Player recipient : event.getRecipients()) {
            recipient.sendMessage(message);
        }
    }

    /** InventoryClickEvent at a raw slot of the open view (no item moves). */
    private void click(StandInPlayer player, int slot, ClickType click) {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, slot, click);
        pluginManager.callEvent(event);
        print("[Server] " + player.getName() + " clicked slot " + slot + " of " + view.getTitle() + " (" + click
                + (event.isCancelled() ? ", cancelled" : "") + ")");
    }

    private void printInventory(StandInPlayer player) {
        Inventory top = player.getOpenInventory().getTopInventory();
        print("[Inventory] " + player.getName() + ": " + top.getTitle() + " (" + top.getType() + ", " + top.getSize() + " slots)");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item == null) {
                continue;
            }
            StringBuilder line = new StringBuilder("[Inventory] ").append(slot).append(": ").append(item.getType())
                    .append(" x").append(item.getAmount()).append(" durability ").append(item.getDurability());
            ItemMeta meta = item.getItemMeta();
            if (meta != null && meta.hasDisplayName()) {
                line.append(" name \"").append(meta.getDisplayName()).append('"');
            }
            if (meta != null && meta.hasLore()) {
                line.append(" lore [");
                List<String> lore = meta.getLore();
                for (int i = 0; i < lore.size(); i++) {
                    line.append(i > 0 ? ", \"" : "\"").append(lore.get(i)).append('"');
                }
                line.append(']');
            }
            print(line.toString());
        }
    }

    // ------------------------------------------------------------------ commands

    /**
     * Runs a command line for the sender (a leading '/' dropped, label case-insensitive, Bukkit 1.8 splitting on single
     * spaces). Plug-in commands and tellraw run; any other line is printed as dispatched and answered as unknown.
     */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        String[] parts = line.split(" ");
        String label = parts.length == 0 ? "" : parts[0].toLowerCase();
        if (label.equals("tellraw")) {
            tellraw(sender, after(line, 1));
            return true;
        }
        PluginCommand command = label.isEmpty() ? null : commands.get(label);
        // Vanilla commands other than tellraw, which a real server would run, end up here and are
        // answered as unknown.
        if (command == null) {
            print("[Server] " + (sender instanceof Player ? sender.getName() + " " : "") + "dispatched: " + line);
            sender.sendMessage(UNKNOWN_COMMAND);
            return false;
        }
        try {
            command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin "
                    + command.getPlugin().getName(), t);
            sender.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
            return false;
        }
        return true;
    }

    private void tellraw(CommandSender sender, String arguments) {
        String target = word(arguments, 0);
        String json = after(arguments, 1);
        if (target.isEmpty() || json.isEmpty()) {
            sender.sendMessage("\u00A7cUsage: /tellraw <player> <raw json message>");
            return;
        }
        StandInPlayer player = (StandInPlayer) getPlayerExact(target);
        if (player == null) {
            sender.sendMessage("\u00A7cThat player cannot be found");
            return;
        }
        // The JSON is kept as plain text and is never parsed; a real server rejects invalid JSON
        // and shows the parsed components instead.
        deliver(player, json, true);
    }

    /** Tab completions for a partial command line (split keeping a trailing empty argument). */
    public List<String> tabComplete(CommandSender sender, String partialLine) {
        String line = partialLine.startsWith("/") ? partialLine.substring(1) : partialLine;
        String[] parts = line.split(" ", -1);
        if (parts.length == 1) {
            Set<String> labels = new TreeSet<String>();
            for (String label : commands.keySet()) {
                if (label.startsWith(parts[0].toLowerCase())) {
                    labels.add(label);
                }
            }
            return new ArrayList<String>(labels);
        }
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) {
            return new ArrayList<String>();
        }
        List<String> completions = command.tabComplete(sender, parts[0].toLowerCase(), Arrays.copyOfRange(parts, 1, parts.length));
        return completions == null ? new ArrayList<String>() : completions;
    }

    /** Tab completions as the console ("console") or an online player would get them; null for an unknown name. */
    public List<String> tabComplete(String senderName, String partialLine) {
        CommandSender sender = senderName.equalsIgnoreCase("console") ? console : getPlayerExact(senderName);
        if (sender == null) {
            print("[Server] No player named " + senderName + " is online");
            return null;
        }
        return tabComplete(sender, partialLine);
    }

    // ------------------------------------------------------------------ output

    /** Prints a line (every '§' shown as '&') to the output and System.out. */
    void print(String line) {
        String shown = line.replace(ChatColor.COLOR_CHAR, '&');
        synchronized (output) {
            output.add(shown);
            System.out.println(shown);
        }
    }

    private void printStackTrace(Throwable thrown) {
        StringWriter trace = new StringWriter();
        thrown.printStackTrace(new PrintWriter(trace));
        for (String line : trace.toString().split("\\r?\\n")) {
            print(line);
        }
    }

    /** What a player receives: printed as "[NAME] text" or "[NAME] json: {...}", and kept. Offline players get nothing. */
    void deliver(StandInPlayer player, String message, boolean json) {
        if (!player.online || message == null) {
            return;
        }
        String shown = (json ? "json: " : "") + message.replace(ChatColor.COLOR_CHAR, '&');
        List<String[]> list = received.get(player.getName().toLowerCase());
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<String[]>());
            List<String[]> earlier = ((ConcurrentHashMap<String, List<String[]>>) received).putIfAbsent(player.getName().toLowerCase(), list);
            if (earlier != null) {
                list = earlier;
            }
        }
        list.add(new String[] {message, shown});
        print("[" + player.getName() + "] " + shown);
    }

    void deliverToConsole(String message) {
        if (message == null) {
            return;
        }
        consoleReceived.add(message.replace(ChatColor.COLOR_CHAR, '&'));
        print("[Console] " + message);
    }

    // ------------------------------------------------------------------ test API

    /** One tick: due sync tasks run on the calling thread, due async tasks go to the worker pool. */
    public void tick() {
        scheduler.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Ticks (sleeping 5 ms between ticks so async work can finish) until the condition holds or the time is up. */
    public boolean tickUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return condition.getAsBoolean();
            }
            tick();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }

    /** Every message the player received, as printed without the "[NAME] " prefix ('§' shown as '&'). */
    public List<String> messages(String playerName) {
        return column(playerName, 1);
    }

    /** Every message the player received, as sent (tellraw ones: the JSON alone). */
    public List<String> rawMessages(String playerName) {
        return column(playerName, 0);
    }

    private List<String> column(String playerName, int column) {
        List<String> result = new ArrayList<String>();
        List<String[]> list = received.get(playerName.toLowerCase());
        if (list != null) {
            synchronized (list) {
                for (String[] entry : list) {
                    result.add(entry[column]);
                }
            }
        }
        return result;
    }

    /** Forgets what the player received so far. */
    public void clearMessages(String playerName) {
        received.remove(playerName.toLowerCase());
    }

    /** Every message sent to the console sender, without the "[Console] " prefix ('§' shown as '&'). */
    public List<String> consoleMessages() {
        synchronized (consoleReceived) {
            return new ArrayList<String>(consoleReceived);
        }
    }

    /** Every line printed so far. */
    public List<String> output() {
        synchronized (output) {
            return new ArrayList<String>(output);
        }
    }

    /** The top inventory the online player has open (CRAFTING when nothing is open), or null. */
    public Inventory topInventory(String playerName) {
        Player player = getPlayerExact(playerName);
        return player == null ? null : player.getOpenInventory().getTopInventory();
    }

    /** The online player with exactly that name (any case), or null. */
    public Player player(String name) {
        return getPlayerExact(name);
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    boolean hasPermission(String name, String node) {
        // An op holds every node here; in Bukkit an op lacks a registered permission whose default
        // is false.
        if (isOp(name)) {
            return true;
        }
        Set<String> nodes = permissions.get(name.toLowerCase());
        return nodes != null && node != null && nodes.contains(node);
    }

    // ------------------------------------------------------------------ org.bukkit.Server

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The online players in join order (a copy). */
    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            return Collections.unmodifiableList(new ArrayList<Player>(players.values()));
        }
    }

    /** As in Bukkit 1.8: the exact name (any case), else the online player whose name starts with it most closely. */
    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lower = name.toLowerCase();
        int delta = Integer.MAX_VALUE;
        for (Player player : getOnlinePlayers()) {
            if (player.getName().toLowerCase().startsWith(lower) && player.getName().length() - lower.length() < delta) {
                found = player;
                delta = player.getName().length() - lower.length();
            }
        }
        return found;
    }

    private Player getPlayerExact(String name) {
        synchronized (players) {
            return players.get(name.toLowerCase());
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** The online player, or an offline player with the offline-mode UUID of the name. */
    @Override
    @Deprecated
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        // The offline-mode UUID is always used; a server in online mode would look up the name's
        // profile instead.
        return player != null ? player : new StandInOfflinePlayer(name, offlineUuid(name));
    }

    /** A CHEST inventory with that title (size a multiple of 9, title at most 32 characters). */
    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size % 9 != 0 || size <= 0 || size > 54) {
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
        }
        if (title == null || title.length() > 32) {
            throw new IllegalArgumentException("Title must be less than 32 characters");
        }
        return new StandInInventory(InventoryType.CHEST, size, title);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
