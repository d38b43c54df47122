package stubs.host;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1132;
import net.minecraft.class_1429;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_8646;
import net.minecraft.class_9011;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the Minecraft client start with Fabric Loader: loads the mod through its
 * fabric.mod.json, puts a player into a small world (or, with --server, onto a multiplayer server),
 * runs the client tick 20 times a second, and turns commands typed on standard input into the key
 * presses, clicks, typing and chat the game would deliver. Not mod code.
 */
public final class GameHost {
    private static final String COMMANDS = "Komendy: key <M|K|U|ENTER|ESCAPE|BACKSPACE>, type <tekst>, click <tekst> | click <x> <y>, "
            + "scroll <ile>, modmenu, chat <tekst>, health <n>, food <n>, mob <nazwa> <odleglosc>, hold <id>, "
            + "player <nick> <odleglosc>, sidebar <tytul> [<nazwa> <wynik>]..., say <nick> <tekst>, "
            + "screen, shot <plik.png>, wait <sekundy>, quit";

    private final class_310 client = class_310.method_1551();
    private List<ModMenuApi> modMenu;
    private volatile long ticks;

    public static void main(String[] args) throws Exception {
        String name = "Gracz";
        class_642 server = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--services")) System.out.println(stubs.services.Services.startAll());
            else if (args[i].equals("--server")) server = new class_642(args[++i], args[++i]);
            else name = args[i];
        }
        new GameHost().run(name, server);
    }

    private void run(String name, class_642 server) throws Exception {
        // Only client entrypoints run here; Fabric Loader runs the main entrypoints before them
        // when the real game starts.
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        enterWorld(name, server);

        Thread tick = new Thread(() -> {
            while (true) {
                // Only END_CLIENT_TICK fires and no game tick runs here; the real client also
                // fires START_CLIENT_TICK before each tick.
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                client.runTasks();
                ticks++;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Render thread");
        tick.setDaemon(true);
        tick.start();

        System.out.println("Gra gotowa (" + name + "). " + COMMANDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            if (line.startsWith("wait ")) {
                Thread.sleep((long) (Double.parseDouble(line.substring(5)) * 1000));
                continue;
            }
            String command = line;
            CompletableFuture<Void> done = new CompletableFuture<>();
            client.execute(() -> {
                try {
                    apply(command);
                } catch (RuntimeException e) {
                    System.out.println("Blad: " + e);
                }
                done.complete(null);
            });
            done.join();
            // The next command waits for a tick, so the game sees a key press before what follows.
            long seen = ticks;
            while (ticks == seen) Thread.sleep(5);
        }
        System.exit(0);
    }

    /** With a server entry the player joins that multiplayer server; without, a local world. */
    private void enterWorld(String name, class_642 serverEntry) {
        client.session = new class_320(name);
        class_746 player = new class_746(name);
        List<class_1799> main = player.method_31548().field_7547;
        main.set(0, stack("diamond_sword", 1));
        main.set(1, stack("bread", 8));
        main.set(2, stack("cobblestone", 32));
        main.set(3, stack("torch", 16));
        player.method_31548().field_7548.set(3, stack("iron_helmet", 1));
        class_638 world = new class_638();
        world.entities.add(player);
        world.entities.add(new class_1429("Cow", 6, 64, 3));
        world.entities.add(new class_1429("Cow", 7, 64, 5));
        world.entities.add(new class_1429("Sheep", -5, 64, 8));
        class_2338 grass = new class_2338(0, 63, 3);
        world.blocks.put(grass, new class_2680(new class_2248("Grass Block")));
        client.field_1765 = new class_3965(grass);
        client.field_1761 = new class_636();
        client.networkHandler = new class_634();
        client.networkHandler.brand = "vanilla";
        client.networkHandler.players.add(new class_640(profile(name), 0));
        client.singleplayer = serverEntry == null;
        client.serverEntry = serverEntry;
        client.server = serverEntry == null ? new class_1132("Nowy swiat") : null;
        client.field_1687 = world;
        client.field_1724 = player;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
    }

    private static class_1799 stack(String id, int count) {
        return new class_1799(class_7923.field_41178.method_63535(class_2960.method_60656(id)), count);
    }

    private void apply(String line) throws RuntimeException {
        String[] p = line.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        class_437 screen = client.field_1755;
        class_746 player = client.field_1724;
        switch (p[0]) {
            case "key" -> key(arg.toUpperCase());
            case "type" -> {
                // Characters arrive only through charTyped here; in the game, typing on the
                // keyboard also delivers a keyPressed for each key.
                if (screen != null) arg.chars().forEach(c -> screen.method_25400((char) c, 0));
            }
            case "click" -> {
                String[] xy = arg.split(" ");
                // Only the press is delivered; the game follows each mouse press with a release,
                // which no screen receives here.
                boolean hit = screen != null && (xy.length == 2 && xy[0].matches("-?\\d+") && xy[1].matches("-?\\d+")
                        ? screen.method_25402(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0)
                        : screen.clickWidget(arg));
                if (!hit) System.out.println("Nic do klikniecia: " + arg);
            }
            case "scroll" -> {
                // The wheel is reported at the middle of the window here, whereas the game passes
                // the pointer's position.
                if (screen != null) screen.method_25401(client.width / 2.0, client.height / 2.0, 0, Double.parseDouble(arg));
            }
            case "modmenu" -> client.method_1507(modMenu.getFirst().getModConfigScreenFactory().create(screen));
            case "chat" -> ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(arg), false);
            case "health" -> player.health = Float.parseFloat(arg);
            case "food" -> player.food = Integer.parseInt(arg);
            case "mob" -> {
                String[] m = arg.split(" ");
                client.field_1687.entities.add(new class_1588(m[0], player.x + Double.parseDouble(m[1]), player.y, player.z));
            }
            case "player" -> {
                String[] m = arg.split(" ");
                client.field_1687.entities.add(new class_1657(m[0], player.x + Double.parseDouble(m[1]), player.y, player.z));
                client.networkHandler.players.add(new class_640(profile(m[0]), 0));
            }
            case "sidebar" -> {
                String[] s = arg.split(" ");
                if (arg.isBlank()) {
                    client.field_1687.scoreboard.slots.remove(class_8646.field_45157);
                } else {
                    class_266 objective = new class_266(s[0]);
                    for (int i = 1; i + 1 < s.length; i += 2) objective.scores.add(new class_9011(s[i], Integer.parseInt(s[i + 1])));
                    client.field_1687.scoreboard.slots.put(class_8646.field_45157, objective);
                }
            }
            case "say" -> {
                String[] m = arg.split(" ", 2);
                ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(class_2561.method_43470("<" + m[0] + "> " + m[1]),
                        null, profile(m[0]), null, Instant.now());
            }
            case "hold" -> player.method_31548().field_7547.set(player.method_31548().selectedSlot,
                    new class_1799(class_7923.field_41178.method_63535(class_2960.method_60654(arg))));
            case "screen" -> frame().strings().forEach(s -> System.out.println("| " + s));
            case "shot" -> {
                try {
                    frame().save(Path.of(arg));
                    System.out.println("Zapisano " + arg);
                } catch (java.io.IOException e) {
                    System.out.println("Nie zapisano: " + e.getMessage());
                }
            }
            default -> System.out.println(COMMANDS);
        }
    }

    /** A key goes to the open screen; with none open, to the mod's key binding with that key. */
    private void key(String name) {
        int code = switch (name) {
            case "ENTER" -> GLFW.GLFW_KEY_ENTER;
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            default -> name.length() == 1 ? name.charAt(0) : -1;
        };
        // With no screen open, Escape here only reaches key bindings; the game would open its
        // pause menu.
        if (client.field_1755 != null) {
            client.field_1755.method_25404(code, 0, 0);
            return;
        }
        for (class_304 binding : KeyBindingHelper.bindings()) {
            if (binding.code == code) binding.press();
        }
    }

    /** One frame as the game draws it: the HUD, then the open screen over it. */
    private class_332 frame() {
        class_332 ctx = new class_332(client.width, client.height);
        // A frame is drawn only for the screen and shot commands, and the tick delta is fixed at
        // 1; the game renders the HUD and the open screen every frame with a changing delta.
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, ignoreFreeze -> 1f);
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, -1, -1, 1f);
        return ctx;
    }
}
