package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

/** Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings for the host. */
public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 binding) {
        // Duplicates are kept; Fabric API refuses the same binding registered twice.
        BINDINGS.add(binding);
        return binding;
    }

    public static List<class_304> bindings() { return BINDINGS; }
}
