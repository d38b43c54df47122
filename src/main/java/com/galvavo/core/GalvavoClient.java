package com.galvavo.core;

import com.galvavo.ai.GroqChat;
import com.galvavo.audio.MicCapture;
import com.galvavo.audio.TtsPlayer;
import com.galvavo.config.Config;
import com.galvavo.config.SetupWizardScreen;
import com.galvavo.game.ChatTracker;
import com.galvavo.game.EventWatcher;
import com.galvavo.input.Keybinds;
import com.galvavo.ui.HudController;
import com.galvavo.ui.GalvavoOrb;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main client initializer. Wires:
 *   - Keybinds
 *   - HUD overlay (orb)
 *   - AI chat orchestrator
 *   - Microphone capture worker
 *   - TTS player
 *   - Event watcher
 *   - Setup wizard for first-run
 */
@Environment(EnvType.CLIENT)
public class GalvavoClient implements ClientModInitializer {

    public static final String MOD_ID = "galvavo";
    public static final Logger LOGGER = LoggerFactory.getLogger("GALVAVO");

    //  State singletons (zbudowane w onInitializeClient)
    private static GalvavoOrb      orb;
    private static HudController   hudController;
    private static GroqChat        chat;
    private static TtsPlayer       tts;
    private static MicCapture      mic;
    private static EventWatcher    eventWatcher;

    /**
     * An instance flag, so the first-run check happens once per client session, not on every tick.
     */
    private boolean setupShown = false;

    @Override
    public void onInitializeClient() {
        LOGGER.info("GALVAVO budzi sie...");

        // Config must be loaded before the first tick, since the tick handler reads it.
        Config.load();

        // Build the audio/HUD triad.
        orb = new GalvavoOrb();
        // Build order follows the constructor dependencies: each object needs the ones made before
        // it.
        hudController = new HudController(orb);
        tts   = new TtsPlayer(orb);
        chat  = new GroqChat(tts, hudController);
        mic   = new MicCapture(chat);
        eventWatcher = new EventWatcher(chat, hudController);

        Keybinds.register();

        // HUD: dorysowuj kulkę wirtualnego asystenta.
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> {
            float tickDelta = tickCounter.method_60637(true);
            hudController.render(drawContext, tickDelta);
        });

        // Przechwyć czat do kontekstu.
        ClientReceiveMessageEvents.GAME.register((text, overlay) -> {
            // Overlay (action bar) messages are skipped so only real chat lines go into the
            // context.
            if (overlay) return;
            ChatTracker.add(text);
        });
        ClientReceiveMessageEvents.CHAT.register((text, signed, sender, params, reception) -> {
            ChatTracker.add(text);
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> onClientTick(client));

        // Animacja ładowania.
        hudController.startLoading();

        LOGGER.info("GALVAVO gotowy.");
    }

    /** Called every client tick. Drives keybinds, wizard, mic, HUD and event watcher. */
    private void onClientTick(class_310 client) {
        // 1) Keybind input.
        Keybinds.handleInput(client);

        // 2) Show setup wizard the first time we're in-game.
        if (!setupShown && client.field_1724 != null && client.field_1755 == null) {
            Config cfg = Config.get();
            if (!cfg.setupCompleted) {
                setupShown = true;
                // A null parent means finishing the wizard closes the screen and returns to the
                // game.
                client.method_1507(new SetupWizardScreen(null));
            } else {
                setupShown = true;
            }
        }

        // 3) Auto-enable mic capture once the config is complete.
        if (client.field_1724 != null && Config.get().setupCompleted && Config.get().isConfigured() && !mic.isRunning()) {
            mic.start();
        }

        // 4) HUD tick.
        hudController.tick(client);

        // 5) Proactive event engine.
        if (Config.get().proactiveAlerts && !Config.get().muted) {
            eventWatcher.tick(client);
        }
    }

    //  Public accessors used by other classes
    public static GalvavoOrb      orb()      { return orb; }
    public static HudController   hud()      { return hudController; }
    public static GroqChat        chat()     { return chat; }
    public static TtsPlayer       tts()      { return tts; }
    public static MicCapture      mic()      { return mic; }
}
