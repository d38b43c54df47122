/*
 * Registers three client key bindings under one shared category and polls them each time
 * handleInput is called: one flips and saves the muted flag, the other two open the config or
 * console screen. register has to run first, because every binding field stays null until then and
 * handleInput skips any binding that is null.
 */
package com.galvavo.input;

import com.galvavo.config.Config;
import com.galvavo.config.ConfigScreen;
import com.galvavo.core.GalvavoClient;
import com.galvavo.ui.GalvavoConsoleScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class Keybinds {

    public static final String CATEGORY = "key.categories.galvavo";

    private static class_304 muteKey;
    private static class_304 configKey;
    private static class_304 consoleKey;

    /**
     * Each binding gets a translation key, the input type class_3675.class_307.field_1668 and a
     * GLFW default key (M, K, U), and the returned instance is kept so that handleInput can poll
     * it.
     */
    public static void register() {
        muteKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.galvavo.mute", class_3675.class_307.field_1668, GLFW.GLFW_KEY_M, CATEGORY));
        configKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.galvavo.config", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, CATEGORY));
        consoleKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.galvavo.console", class_3675.class_307.field_1668, GLFW.GLFW_KEY_U, CATEGORY));
    }

    public static void handleInput(class_310 client) {
        if (muteKey != null) {
            // The loop runs once for each true result of method_1436, so two presses caught in one
            // call toggle twice and leave muted unchanged, while save still runs both times.
            while (muteKey.method_1436()) {
                Config cfg = Config.get();
                cfg.muted = !cfg.muted;
                cfg.save();
                // Speech is stopped only on the switch to muted; unmuting does not restart
                // anything.
                if (cfg.muted && GalvavoClient.tts() != null) GalvavoClient.tts().stop();
                if (client.field_1724 != null)
                    client.field_1724.method_7353(
                        class_2561.method_43470(cfg.muted ? "GALVAVO: wyciszony" : "GALVAVO: aktywny"), true);
            }
        }
        if (configKey != null) {
            while (configKey.method_1436()) {
                // A screen opens only while client.field_1755 is null; presses made while it is
                // set are still drained by the loop and dropped.
                if (client.field_1755 == null) {
                    client.method_1507(new ConfigScreen(null));
                }
            }
        }
        if (consoleKey != null) {
            while (consoleKey.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new GalvavoConsoleScreen(null));
                }
            }
        }
    }
}
