// Stand-in for a Minecraft server (README): loads a plugin jar, enables it, plays console lines
// into it and disables it at `stop` or their end.
package standin;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;
import java.util.logging.*;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

public class Server implements PluginManager, BukkitScheduler {

	private final List<Listener> listeners = new ArrayList<>();
	private final List<Thread> tasks = new ArrayList<>();
	private JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		System.setErr(System.out);
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		Server server = new Server();
		Bukkit.pluginManager = server;
		Bukkit.scheduler = server;
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()});
		String main = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream()).getMain();
		server.plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
		server.plugin.onEnable();
		server.awaitTasks();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.play(line.trim().split(" +"));
			} catch (Exception e) {
				Logger.getLogger("").log(Level.WARNING, "Cannot play: " + line, e);
			}
			server.awaitTasks();
		}
		server.plugin.onDisable();
		for (Player player : Bukkit.getOnlinePlayers()) {
			((OnlinePlayer) player).show();
		}
	}

	private void play(String[] words) throws Exception {
		if (words[0].startsWith("/")) {
			dispatch(console, words, 0);
			return;
		}
		if (words[0].equals("join")) {
			OnlinePlayer player = new OnlinePlayer(words[1], Arrays.asList(words).subList(2, words.length));
			Bukkit.players.put(words[1].toLowerCase(Locale.ROOT), player);
			callEvent(new PlayerJoinEvent(player));
			return;
		}
		OnlinePlayer player = (OnlinePlayer) Bukkit.getPlayerExact(words[0]);
		switch (words[1].startsWith("/") ? "/" : words[1]) {
		case "/":
			dispatch(player, words, 1);
			break;
		case "give":
			player.addItem(new ItemStack(Material.valueOf(words[2])));
			break;
		case "click":
			callEvent(new PlayerInteractEvent(player, Action.valueOf(words[2]), player.slot(words.length > 3 ? Integer.parseInt(words[3]) : 0)));
			break;
		case "drop":
			int slot = Integer.parseInt(words[2]);
			ItemStack stack = player.slot(slot);
			player.slots[slot] = null;
			boolean[] onGround = {true};
			callEvent(new PlayerDropItemEvent(player, new Item() {
				public ItemStack getItemStack() {
					return stack;
				}

				public void remove() {
					onGround[0] = false;
				}
			}));
			System.out.println(stack.getType() + (onGround[0] ? " lies on the ground" : " is gone"));
			break;
		case "tp":
			player.location = new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			break;
		case "die":
			callEvent(new PlayerDeathEvent(player));
			break;
		case "quit":
			callEvent(new PlayerQuitEvent(player));
			Bukkit.players.remove(words[0].toLowerCase(Locale.ROOT));
			break;
		case "inv":
			player.show();
			break;
		default:
			throw new IllegalArgumentException(words[1]);
		}
	}

	/** A command reaches the plugin when plugin.yml lists it; a false answer sends its usage. */
	private void dispatch(CommandSender sender, String[] words, int at) {
		String label = words[at].substring(1).toLowerCase(Locale.ROOT);
		Map<String, Object> command = plugin.getDescription().getCommands().get(label);
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!plugin.onCommand(sender, new Command() {
		}, label, Arrays.copyOfRange(words, at + 1, words.length))) {
			sender.sendMessage(command.get("usage").toString().replace("<command>", label));
		}
	}

	public void registerEvents(Listener listener, Plugin owner) {
		listeners.add(listener);
	}

	public void callEvent(Event event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
					try {
						method.invoke(listener, event);
					} catch (Exception e) {
						Logger.getLogger("").log(Level.SEVERE, "Could not pass " + event, e);
					}
				}
			}
		}
	}

	/**
	 * Each task gets its own thread, and main joins them all after enable and after every line, so
	 * unlike a real server the next line waits for every async task.
	 */
	public BukkitTask runTaskAsynchronously(Plugin owner, Runnable task) {
		Thread thread = new Thread(task);
		thread.start();
		tasks.add(thread);
		return new BukkitTask() {
		};
	}

	private void awaitTasks() throws InterruptedException {
		for (Thread thread : tasks) {
			thread.join();
		}
		tasks.clear();
	}

	private static final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("[CONSOLE] " + message);
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** A player holds only the permissions named when joining, and 36 slots. */
	private static final class OnlinePlayer implements Player, PlayerInventory {

		private final String name;
		private final List<String> permissions;
		private final ItemStack[] slots = new ItemStack[36];
		private Location location = new Location(0, 0, 0);
		private Location compassTarget;

		OnlinePlayer(String name, List<String> permissions) {
			this.name = name;
			this.permissions = permissions;
		}

		public String getName() {
			return name;
		}

		/**
		 * Only the permissions named at join count; a real server also grants default and operator
		 * permissions.
		 */
		public boolean hasPermission(String permission) {
			return permissions.contains(permission);
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}

		public PlayerInventory getInventory() {
			return this;
		}

		public Location getLocation() {
			return location;
		}

		public void setCompassTarget(Location target) {
			compassTarget = target;
		}

		/** The stack in slot i, or null where it is empty or its amount was set to 0. */
		ItemStack slot(int i) {
			if (slots[i] != null && slots[i].getAmount() <= 0) {
				slots[i] = null;
			}
			return slots[i];
		}

		/**
		 * Each item takes the first empty slot and is never merged into a matching stack, unlike
		 * Bukkit's addItem.
		 */
		public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
			HashMap<Integer, ItemStack> left = new HashMap<>();
			for (int n = 0; n < items.length; n++) {
				int i = 0;
				while (i < slots.length && slot(i) != null) {
					i++;
				}
				if (i < slots.length) {
					slots[i] = items[n];
				} else {
					left.put(n, items[n]);
				}
			}
			return left;
		}

		public Iterator<ItemStack> iterator() {
			List<ItemStack> all = new ArrayList<>();
			for (int i = 0; i < slots.length; i++) {
				all.add(slot(i));
			}
			return all.iterator();
		}

		void show() {
			for (int i = 0; i < slots.length; i++) {
				if (slot(i) != null) {
					System.out.println(name + " slot " + i + ": " + slots[i]);
				}
			}
			System.out.println(name + " compass target: " + compassTarget);
		}
	}
}
