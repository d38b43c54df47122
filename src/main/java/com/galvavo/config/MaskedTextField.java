/*
 * Masks a text field's display with one asterisk per character while the shared flag is set,
 * keeping the stored text unchanged. The provider reads the flag on every render, so flipping the
 * array element switches the display without reapplying the mask.
 */
package com.galvavo.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_342;
import net.minecraft.class_5481;

// Pomocnik maskujacy wartosc pola tekstowego gwiazdkami
@Environment(EnvType.CLIENT)
public final class MaskedTextField {

  private MaskedTextField() {}

  public static void applyMask(class_342 field, boolean[] maskedFlag) {
    field.method_1854(
        (displayedText, offset) -> {
          if (!maskedFlag[0]) {
            return class_5481.method_30747(displayedText, class_2583.field_24360);
          }
          StringBuilder sb = new StringBuilder();
          for (int i = 0; i < displayedText.length(); i++) {
            sb.append('*');
          }
          return class_5481.method_30747(sb.toString(), class_2583.field_24360);
        });
  }

  public static class_342 create(
      class_327 tr, int x, int y, int width, int height, class_2561 label, String initial,
      boolean[] maskedFlag) {
    class_342 field = new class_342(tr, x, y, width, height, label);
    field.method_1880(512);
    // A null initial value becomes an empty string; the 512-character limit matches the one
    // ConfigScreen sets on its API key field.
    field.method_1852(initial != null ? initial : "");
    applyMask(field, maskedFlag);
    return field;
  }
}
