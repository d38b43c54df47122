package net.minecraft;

import java.util.regex.Pattern;

/** Stand-in for Minecraft's Identifier (class_2960): "namespace:path". */
public record class_2960(String namespace, String path) {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_.\\-/]+");

    /** of(id): throws on an invalid id; without a namespace it is "minecraft". */
    public static class_2960 method_60654(String id) {
        int sep = id.indexOf(':');
        String ns = sep >= 0 ? id.substring(0, sep) : "minecraft";
        String path = sep >= 0 ? id.substring(sep + 1) : id;
        if (!NAMESPACE.matcher(ns).matches() || !PATH.matcher(path).matches()) {
            // The game throws InvalidIdentifierException here, not IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + id);
        }
        return new class_2960(ns, path);
    }

    /** tryParse(id): null on an invalid id. */
    public static class_2960 method_12829(String id) {
        try {
            return method_60654(id);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** ofVanilla(path) */
    public static class_2960 method_60656(String path) { return method_60654("minecraft:" + path); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
