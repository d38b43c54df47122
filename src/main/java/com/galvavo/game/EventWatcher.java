package com.galvavo.game;

import com.galvavo.ai.GroqChat;
import com.galvavo.config.Config;
import com.galvavo.core.GalvavoClient;
import com.galvavo.ui.HudController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Monitoruje niską frekwencją stan gracza i alertuje:
 *  - krytycznie niskie zdrowie
 *  - krytyczny głód
 *  - duże obrażenia
 *  - pojawienie się zagrożenia
 *
 * Każdy alert idzie przez GroqChat.notifyEvent().
 */
@Environment(EnvType.CLIENT)
public class EventWatcher {

    private final GroqChat chat;
    private final HudController hud;

    private float lastHealth = -1;
    private int lastFood = -1;
    private int lastThreatCount = 0;
    private long lastAlertMs = 0;
    private int tickCounter = 0;

    // Flagi "już ogłoszono" — alert idzie TYLKO gdy stan RZECZYWIŚCIE się zmienił
    // (był ok -> jest niski/krytyczny), a nie przy każdym ticku gdy wisi niski.
    // To eliminuje floodowanie czatu komentarzami typu "nadal jestem w kryzysie".
    private boolean lowHealthAnnounced = false;
    private boolean lowHungerAnnounced = false;

    public EventWatcher(GroqChat chat, HudController hud) {
        this.chat = chat;
        this.hud = hud;
    }

    public void tick(class_310 client) {
        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        if (player == null || world == null) return;

        tickCounter++;
        // Assuming tick runs once per client tick at 20 ticks per second, every check below runs
        // about once a second; ticks while out of a world do not advance the counter.
        if (tickCounter < 20) return; // co 1 sekundę
        tickCounter = 0;

        Config cfg = Config.get();

        float health = player.method_6032();
        int food = player.method_7344().method_7586();
        double radius = cfg.scanRadius;

        // lastHealth is -1 until the first sampled second, so the first reading only seeds the
        // baselines and raises no damage or threat alert.
        if (lastHealth < 0) {
            lastHealth = health;
            lastFood = food;
            lastThreatCount = ThreatScanner.scan(player, world, radius).count();
            return;
        }

        // Alert tylko na ZMIANĘ stanu (przejście w kryzys), nie przy każdym
        // ticku gdy stan się utrzymuje. Histereza: wychodzimy z kryzysu gdy
        // health/food podskoczy o 2-3 punkty ponad próg.
        if (cfg.alertOnLowHealth) {
            if (health <= cfg.lowHealthThreshold && !lowHealthAnnounced) {
                lowHealthAnnounced = alert(cfg, "Krytycznie niskie zdrowie: okolo " + Math.round(health / 2f) + " serc.");
            } else if (health > cfg.lowHealthThreshold + 2) {
                lowHealthAnnounced = false;
            }
        }
        if (cfg.alertOnLowHunger) {
            if (food <= cfg.lowHungerThreshold && !lowHungerAnnounced) {
                lowHungerAnnounced = alert(cfg, "Niski poziom glodu. Czas cos zjesc.");
            } else if (food > cfg.lowHungerThreshold + 3) {
                lowHungerAnnounced = false;
            }
        }
        // A drop of more than 4 health points within one sampled second, i.e. over two hearts,
        // counts as heavy damage; this check has no announced flag, so it can fire every second
        // while damage continues.
        if (cfg.alertOnDamage && health < lastHealth - 4) {
            alert(cfg, "Powazne obrazenia.");
        }
        if (cfg.alertOnThreats) {
            ThreatScanner.ThreatInfo threat = ThreatScanner.scan(player, world, radius);
            // Nowe zagrożenie: było 0, jest >0
            if (lastThreatCount == 0 && threat.count() > 0) {
                String name = threat.nearestName();
                if (name != null) {
                    alert(cfg, "Uwaga, w poblizu pojawil sie " + name + ".");
                }
            }
            // Updated only while threat alerts are enabled, so after re-enabling, the stale count
            // may suppress or trigger one alert.
            lastThreatCount = threat.count();
        }

        lastHealth = health;
        lastFood = food;
    }

    private boolean alert(Config cfg, String description) {
        long now = System.currentTimeMillis();
        // The cooldown is shared by all alert kinds and floored at 5 seconds; 0 or negative config
        // values become 5000 ms.
        long cooldownMs = Math.max(5, cfg.alertCooldownSeconds) * 1000L;
        // An alert blocked by the cooldown is dropped, not queued; it returns false so the caller's
        // announced flag stays false and the alert is given once the cooldown has passed.
        if (now - lastAlertMs < cooldownMs) return false; // cooldown zapobiega spamowi
        lastAlertMs = now;
        GalvavoClient.LOGGER.info("Alert: {}", description);
        chat.notifyEvent(description);
        return true;
    }
}
