package com.galvavo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Loads the mod as Fabric does, once per test JVM, with its config in a temporary folder, and plays
 * the host's part: ticks, key presses, typing, clicks and frames.
 */
public final class TestGame {
    /**
     * One per JVM: later start() calls return it, so state carries over between tests.
     */
    private static TestGame game;
    public final class_310 client = class_310.method_1551();
    public final class_746 player = new class_746("Gracz");
    public final class_638 world = new class_638();

    public static synchronized TestGame start() throws IOException {
        if (game != null) return game;
        // Set before the initializers run, so the mod reads and writes its config there.
        System.setProperty("stubs.configDir", Files.createTempDirectory("galvavo").toString());
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        game = new TestGame();
        game.world.entities.add(game.player);
        // World and player are attached only after the mod is initialised.
        game.client.field_1687 = game.world;
        game.client.field_1724 = game.player;
        return game;
    }

    public Path configFile() { return FabricLoader.getInstance().getConfigDir().resolve("galvavo.json"); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            // Runs client tasks queued during the tick, such as HUD updates from replies.
            client.runTasks();
        }
    }

    public void press(String translationKey) {
        for (class_304 binding : KeyBindingHelper.bindings()) {
            // Every binding with that key is pressed, then one tick lets the tick handlers see it.
            if (binding.translationKey.equals(translationKey)) binding.press();
        }
        tick(1);
    }

    /**
     * Goes to the open screen, field_1755; with none open this throws.
     */
    public void type(String text) { text.chars().forEach(c -> client.field_1755.method_25400((char) c, 0)); }

    public void click(String widgetText) {
        if (!client.field_1755.clickWidget(widgetText)) throw new AssertionError("no widget " + widgetText);
    }

    private class_332 draw() {
        class_332 ctx = new class_332(client.width, client.height);
        HudRenderCallback.EVENT.invoker().onHudRender(ctx, ignoreFreeze -> 1f);
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, 0, 0, 1f);
        return ctx;
    }

    /** The strings of one frame: the HUD, then the open screen. */
    public List<String> frame() { return draw().strings(); }

    /** One frame as an image, for what is drawn over what. */
    public BufferedImage image() throws IOException {
        Path file = Files.createTempFile("frame", ".png");
        draw().save(file);
        return ImageIO.read(file.toFile());
    }

    /** Ticks until a frame holds the text, for replies that arrive from another thread. */
    public boolean waitFor(String text) throws InterruptedException {
        // 200 tries of at least 25 ms each: about 5 s before giving up.
        for (int i = 0; i < 200; i++) {
            tick(1);
            if (frame().stream().anyMatch(s -> s.contains(text))) return true;
            Thread.sleep(25);
        }
        return false;
    }
}
