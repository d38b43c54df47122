/*
 * Holds a bounded, shared buffer of chat lines: add appends a line and trims the oldest entries
 * past MAX, and getRecent formats the newest ones for GameStateCollector.readChat. Every access
 * locks the list itself.
 */
package com.galvavo.game;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Buforuje ostatnie wiadomości czatu. Z tego bufora czyta readChat.
 */
@Environment(EnvType.CLIENT)
public class ChatTracker {
    private static final int MAX = 20;
    private static final List<String> messages = new ArrayList<>();

    public static void add(class_2561 text) {
        add(text.getString());
    }

    public static void add(String s) {
        synchronized (messages) {
            messages.add(s);
            // The loop trims until the size is at most MAX, dropping the oldest entries first.
            while (messages.size() > MAX) {
                messages.removeFirst();
            }
        }
    }

    /** Ostatnie N wiadomości czatu jako tekst (od najstarszej). */
    public static String getRecent(int n) {
        synchronized (messages) {
            if (messages.isEmpty()) return "(brak)";
            StringBuilder sb = new StringBuilder();
            // With 20 lines and n = 10, start is 10, so the ten newest lines print oldest first;
            // an n above the size starts at 0.
            int start = Math.max(0, messages.size() - n);
            for (int i = start; i < messages.size(); i++) {
                sb.append("- ").append(messages.get(i)).append("\n");
            }
            return sb.toString();
        }
    }
}
