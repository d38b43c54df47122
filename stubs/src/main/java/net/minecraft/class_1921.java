package net.minecraft;

/** Stand-in for Minecraft's RenderLayer (class_1921): names the texture a GUI quad draws. */
public final class class_1921 {
    final class_2960 texture;

    private class_1921(class_2960 texture) { this.texture = texture; }

    public static class_1921 method_62277(class_2960 texture) { return new class_1921(texture); }
}
