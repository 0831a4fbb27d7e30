// The stand-in host's example: launches the mod, starts a server, joins a player and prints what the mod registered.
package stubs;

import com.mojang.brigadier.tree.CommandNode;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2378;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        FabricLoader.launch();
        Path save = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("tnadditions-save");
        MinecraftServer server = MinecraftServer.start(save);
        class_3222 player = server.joinPlayer("Alex");
        for (int i = 0; i < 20; i++) {
            server.tick();
        }
        print("Blocks", class_7923.field_41175);
        print("Items", class_7923.field_41178);
        print("Block entity types", class_7923.field_41181);
        print("Item groups", class_7923.field_44687);
        System.out.println("Payload channels, server to client: " + PayloadTypeRegistry.playS2C().ids());
        System.out.println("Payload channels, client to server: " + PayloadTypeRegistry.playC2S().ids());
        System.out.print("Commands:");
        for (CommandNode<class_2168> node : server.method_3734().method_9235().getRoot().getChildren()) {
            System.out.print(" /" + node.getName());
        }
        System.out.println();
        System.out.println("Payloads sent to " + player.method_7334().getName() + " so far: " + PayloadTypeRegistry.playS2C().sent(player).size());
        server.stop();
    }

    private static <T> void print(String title, class_2378<T> registry) {
        System.out.println(title + ":");
        for (T value : registry) {
            System.out.println("  " + registry.method_10221(value));
        }
    }
}
