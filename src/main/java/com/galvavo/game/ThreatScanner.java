package com.galvavo.game;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1588;
import net.minecraft.class_238;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Lightweight threat scanner: returns count of hostile entities within scanRadius
 * of the player and the nearest one's name/distance. Cheap enough to run every
 * second or two from a client tick.
 */
@Environment(EnvType.CLIENT)
public final class ThreatScanner {
    private ThreatScanner() {}

    @Environment(EnvType.CLIENT)
    public record ThreatInfo(int count, String nearestName, double nearestDistance) {}

    public static ThreatInfo scan(class_746 player, class_638 world, double radius) {
        class_238 box = player.method_5829().method_1014(radius);
        // Only alive entities of the hostile mob type inside the player's bounding box grown by
        // radius are counted, so box corners extend beyond a true radius.
        List<class_1588> mobs = world.method_8390(
                class_1588.class, box, e -> e.method_5805());

        String nearestName = null;
        double nearestDist = Double.MAX_VALUE;
        for (class_1588 mob : mobs) {
            double d = player.method_5739(mob);
            // The strict comparison keeps the first mob found when two share the same distance.
            if (d < nearestDist) {
                nearestDist = d;
                nearestName = mob.method_5477().getString();
            }
        }
        // With no mobs, nearestName is null and nearestDistance is -1 instead of Double.MAX_VALUE,
        // so callers must check count or null before using them.
        return new ThreatInfo(mobs.size(), nearestName, mobs.isEmpty() ? -1 : nearestDist);
    }
}
