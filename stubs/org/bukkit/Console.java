// Stand-in for the host's part, with no server to be had here: starts the stand-in server on a
// folder, loads and enables the plugin, and turns each line of standard input into a player's action.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_16_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {
    /** The server's own console: it holds every permission, and its messages print as "[Console] text". */
    private static final CommandSender CONSOLE = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[Console] " + ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private final Server server;

    public Console(File folder, String version, boolean vault) throws ReflectiveOperationException {
        server = new Server(folder, version);
        server.loadPlugins(vault);
    }

    public Server getServer() {
        return server;
    }

    /** Options, in any order: the folder (default "server"), the version (default 1.16.5), "vault". */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        String folder = "server";
        String version = "1.16.5";
        boolean vault = false;
        for (String a : args) {
            if (a.equalsIgnoreCase("vault")) {
                vault = true;
            } else if (a.matches("\\d+\\.\\d+(\\.\\d+)?")) {
                version = a;
            } else {
                folder = a;
            }
        }
        Console console = new Console(new File(folder), version, vault);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = in.readLine();
        while (line != null && console.line(line)) {
            line = in.readLine();
        }
        if (line == null) {
            console.server.stop();
        }
    }

    /** Runs one line and waits for the async tasks it started; false once it was "stop". */
    public boolean line(String line) {
        String[] w = line.trim().split(" +");
        try {
            if (w[0].equals("stop")) {
                server.stop();
                return false;
            } else if (w[0].equals("tick")) {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    server.getScheduler().tick();
                }
            } else if (w[0].equals("join")) {
                server.join(w[1], Arrays.copyOfRange(w, 2, w.length));
            } else if (w[0].equals("console")) {
                server.dispatch(CONSOLE, line.trim().split(" +", 2)[1]);
            } else if (server.getPlayer(w[1]) == null) {
                System.out.println(w[1] + " is not online");
            } else {
                String[] head = line.replaceFirst("^ +", "").split(" +", 3);
                act(server.getPlayer(w[1]), w, head.length > 2 ? head[2] : "");
            }
        } catch (RuntimeException e) {
            System.out.println("Cannot run '" + line + "': " + e);
        }
        server.getScheduler().awaitAsync();
        return true;
    }

    private void act(CraftPlayer p, String[] w, String rest) {
        Inventory open = p.getOpenInventory();
        if (open == null && (w[0].equals("click") || w[0].equals("put"))) {
            System.out.println(p.getName() + " has no inventory open");
            return;
        }
        if (w[0].equals("cmd") || w[0].equals("chat")) {
            // A client closes the open inventory to bring up its chat line.
            p.closeInventory();
        }
        switch (w[0]) {
            case "cmd":
                server.dispatch(p, rest);
                break;
            case "tab":
                System.out.println(server.tabComplete(p, rest));
                break;
            case "click":
                // An uncancelled click moves no items in this stub, unlike Bukkit, where the
                // server goes on to carry out the click.
                call(new InventoryClickEvent(p, open, Integer.parseInt(w[2]), ClickType.valueOf(w[3].toUpperCase())));
                break;
            case "put":
                int slot = Integer.parseInt(w[2]);
                Material type = Material.valueOf(w[3].toUpperCase());
                if (!call(new InventoryClickEvent(p, open, slot, ClickType.LEFT)).isCancelled()) {
                    open.setItem(slot, type == Material.AIR ? null : new ItemStack(type, w.length > 4 ? Integer.parseInt(w[4]) : 1));
                }
                break;
            case "close":
                p.closeInventory();
                break;
            case "chat":
                // The broadcast ignores any change a listener makes to the message, format or
                // recipients, unlike Bukkit, which sends the event's own message in its format to
                // its recipients. The event also runs on this thread rather than asynchronously.
                if (!call(new AsyncPlayerChatEvent(p, rest)).isCancelled()) {
                    for (Player to : server.getOnlinePlayers()) {
                        to.sendMessage("<" + p.getName() + "> " + rest);
                    }
                }
                break;
            case "hit":
                double health = Double.parseDouble(w[3]);
                double damage = Double.parseDouble(w[4]);
                if (!call(new EntityDamageByEntityEvent(p, new CraftLivingEntity(EntityType.valueOf(w[2].toUpperCase()), health), damage)).isCancelled()) {
                    // Only the damage parsed from the line is compared with health, so a damage
                    // value a listener sets on the event is not applied, unlike Bukkit.
                    System.out.println(w[2].toUpperCase() + (damage >= health ? " died" : " has " + (health - damage) + " health left"));
                }
                break;
            case "show":
                if (open != null) {
                    show(open);
                }
                show(p.getInventory());
                break;
            case "quit":
                server.quit(p);
                break;
            default:
                System.out.println("Unknown line: " + w[0]);
        }
    }

    private <E extends Event> E call(E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private static void show(Inventory inv) {
        System.out.println("== " + ChatColor.stripColor(inv.getTitle()) + " (" + inv.getSize() + " slots)");
        for (int slot = 0; slot < inv.getSize(); slot++) {
            ItemStack item = inv.getItem(slot);
            if (item != null) {
                String name = item.getItemMeta().getDisplayName();
                StringBuilder text = new StringBuilder(slot + ": " + item.getType() + " x" + item.getAmount());
                text.append(name == null ? "" : " \"" + name + "\"");
                if (item.getItemMeta().getLore() != null) {
                    for (String line : item.getItemMeta().getLore()) {
                        text.append(" | ").append(line);
                    }
                }
                System.out.println(ChatColor.stripColor(text.toString()));
            }
        }
    }
}
