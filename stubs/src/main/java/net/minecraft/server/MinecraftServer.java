// Stand-in for Minecraft's MinecraftServer: overworld and nether on a save folder, players, commands, ticks.
package net.minecraft.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final List<class_3222> players = new ArrayList<>();
    private final class_3324 playerManager = new class_3324(players);
    private final class_2170 commandManager;
    private boolean stopped;

    private MinecraftServer(Path saveDir) {
        for (String name : List.of("overworld", "the_nether")) {
            class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656(name));
            worlds.put(key, new class_3218(this, key, saveDir.resolve(name)));
        }
        commandManager = new class_2170();
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** The world of that key, or null when the server has none. */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.values().iterator().next();
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    /** The host has one thread: tasks run at once. */
    public void execute(Runnable task) {
        task.run();
    }

    // Host operations.

    /** Starts a server with an overworld and a nether saved under saveDir (loading what is there); commands get registered. */
    public static MinecraftServer start(Path saveDir) {
        return new MinecraftServer(saveDir);
    }

    /**
     * Joins an offline player (uuid from the name) at the overworld's origin; the client plays as the
     * first player joined to this server. Fires the join event.
     */
    public class_3222 joinPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(method_30002(), uuid, new GameProfile(uuid, name));
        players.add(player);
        method_30002().method_8649(player);
        class_310 client = class_310.method_1551();
        if (client.joinedPlayer == null || client.joinedPlayer.method_5682() != this) {
            client.joinedPlayer = player;
            client.field_1687 = player.method_51469();
        }
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987,
                payload -> ServerPlayNetworking.send(player, payload), this);
        return player;
    }

    /** Runs each world's tick (time and due scheduled ticks), then the end-of-tick event. */
    public void tick() {
        worlds.values().forEach(class_3218::tick);
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Runs a command as the player at the player's permission level; an error is sent to the player and gives 0. */
    public int runCommand(class_3222 player, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return commandManager.method_9235().execute(line, player.method_64396());
        } catch (CommandSyntaxException e) {
            player.method_7353(class_2561.method_43470(e.getMessage()), false);
            return 0;
        }
    }

    /** Saves every world: dirty persistent states, blocks and block entities. */
    public void save() {
        worlds.values().forEach(class_3218::save);
    }

    /** Disconnects every player (server, then this server's client, disconnect events), then saves. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        for (class_3222 player : List.copyOf(players)) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
            players.remove(player);
        }
        class_310 client = class_310.method_1551();
        if (client.joinedPlayer != null && client.joinedPlayer.method_5682() == this) {
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
            client.joinedPlayer = null;
            client.field_1687 = null;
        }
        save();
    }
}
