// Stand-in for a Bukkit host: a console server that loads one plug-in and is driven by text lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml from the classpath, enables its main class with the data folder
 * &lt;plugins&gt;/&lt;name&gt;/ and the declared commands, then takes the lines that README.md
 * lists until stop or the end of input, which disable it.
 */
public class ConsoleServer {
    private final Server server;
    private final World world;
    private final JavaPlugin plugin;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public void sendMessage(String message) {
            server.print("console", message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    @SuppressWarnings("unchecked")
    public ConsoleServer(File pluginsFolder, Consumer<String> output) throws ReflectiveOperationException {
        server = new Server(output);
        Bukkit.setServer(server);
        world = server.getWorld("world");
        InputStream in = ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml");
        Map<String, Object> description = new Yaml().load(in);
        String name = (String) description.get("name");
        ((Map<String, Object>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> commands.put(command, new PluginCommand(command)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((permission, values) -> {
                    // A permission is granted to everyone only when its default is the boolean
                    // true; Bukkit also reads the defaults op, not op and false, so a permission
                    // declared with default not op is granted to no one here.
                    if (Boolean.TRUE.equals(values.get("default"))) {
                        server.getDefaultPermissions().add(permission);
                    }
                });
        // The main class comes from this class's own class loader and its no-argument constructor,
        // whereas Bukkit loads each plug-in jar through its own plug-in class loader.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name), commands);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer host = new ConsoleServer(new File("plugins"), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                host.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        host.stop();
    }

    public void stop() {
        plugin.onDisable();
    }

    /** Carries out one console line. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> server.addPlayer(new Player(words[1], words.length > 2 && words[2].equals("op")));
            case "perm" -> player(words[1]).addPermission(words[2]);
            case "quit" -> {
                Player player = player(words[1]);
                player.setOnline(false);
                server.removePlayer(player);
            }
            case "set" -> block(words, 1).setType(Material.valueOf(words[4].toUpperCase()));
            case "look" -> player(words[1]).setTargetBlock(block(words, 2));
            case "sign" -> writeSign(player(words[1]), block(words, 2), line.trim().split("\\s+", 6));
            case "click" -> report("click", server.getPluginManager().callEvent(
                    new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_BLOCK, block(words, 2))), "went through");
            case "break" -> {
                Block block = block(words, 2);
                if (!report("break", server.getPluginManager().callEvent(new BlockBreakEvent(block, player(words[1]))), "broken")) {
                    block.setType(Material.AIR);
                }
            }
            case "cmd" -> {
                // Only the names declared under commands in plugin.yml are looked up, in lower
                // case; unlike Bukkit, their aliases are not registered, so a line naming an alias
                // prints an unknown command.
                PluginCommand command = commands.get(words[2].toLowerCase());
                if (command == null) {
                    server.print("Unknown command: " + words[2]);
                } else {
                    command.execute(sender(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
                }
            }
            case "tab" -> {
                String[] parts = line.stripLeading().split(" +", -1);
                PluginCommand command = commands.get(parts[2].toLowerCase());
                List<String> completions = command == null ? List.of()
                        : command.tabComplete(sender(parts[1]), parts[2], Arrays.copyOfRange(parts, 3, parts.length));
                server.print("completions: " + completions);
            }
            case "wait" -> server.getScheduler().advance(Long.parseLong(words[1]));
            case "" -> { }
            default -> server.print("Unknown line: " + line);
        }
    }

    private void writeSign(Player player, Block block, String[] words) {
        if (!(block.getState() instanceof Sign)) {
            block.setType(Material.OAK_WALL_SIGN);
        }
        String[] lines = Arrays.copyOf((words.length > 5 ? words[5] : "").split("\\|", 4), 4);
        Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
        SignChangeEvent event = server.getPluginManager().callEvent(new SignChangeEvent(block, player, lines));
        if (!report("sign", event, "written")) {
            Sign sign = (Sign) block.getState();
            for (int i = 0; i < lines.length; i++) {
                sign.setLine(i, event.getLines()[i]);
            }
            sign.update(true);
            server.print("sign lines: " + String.join(" | ", sign.getLines()));
        }
    }

    /** Prints whether the event was cancelled, and returns that. */
    private boolean report(String what, Event event, String done) {
        server.print(what + ": " + (event.isCancelled() ? "cancelled" : done));
        return event.isCancelled();
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player online named " + name);
        }
        return player;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? console : player(name);
    }
}
