package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's DefaultedRegistry (class_7922): an unknown id gives the default entry. */
public class class_7922<T> {
    private final Map<class_2960, T> entries = new LinkedHashMap<>();
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId) { this.defaultId = defaultId; }

    void register(class_2960 id, T value) { entries.put(id, value); }

    /** get(id) */
    public T method_63535(class_2960 id) {
        T value = entries.get(id);
        return value != null ? value : entries.get(defaultId);
    }
}
