package net.minecraft;

import com.mojang.authlib.GameProfile;

/** Stand-in for Minecraft's PlayerSkinProvider (class_1071): names each player's skin texture. */
public class class_1071 {
    public class_8685 method_52862(GameProfile profile) {
        // Built from the lowercased name alone; the game finds skins through the profile's
        // textures.
        return new class_8685(class_2960.method_60656("skins/" + profile.getName().toLowerCase()));
    }
}
