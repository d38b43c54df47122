/*
 * Builds a three-tab settings screen whose sections, toggles, sliders and text fields edit private
 * copies of the Config values and scroll vertically. Initialisation loads the voice list and those
 * copies once, then rebuild clears every widget and recreates the current tab at the current
 * scroll offset, recording section frames that the background pass paints. Toggles, sliders and
 * cycle buttons write only to the local fields, while text fields are copied into Config by
 * saveLocalOnly before each tab switch or scroll, because rebuilding refills them from Config.
 * Save copies everything into Config and persists it; Cancel reloads the stored file and leaves.
 */
package com.galvavo.config;

import com.galvavo.audio.TtsPlayer;
import com.galvavo.core.GalvavoClient;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Ekran ustawien GALVAVO - zakladki, pasek przewijania, suwaki,
 *  ramki sekcji z naglowkami i przelaczniki. */
@Environment(EnvType.CLIENT)
public class ConfigScreen extends class_437 {

  /**
   * Width of each tab slot; the buttons are drawn 2 pixels narrower so neighbouring tabs keep a
   * gap.
   */
  private static final int TAB_W = 94;
  private static final int CYAN = 0xFF00AAAA;
  private static final int HEADER_COLOR = 0xFF55FFFF;
  private static final int BG_PANEL = 0x44000000;

  /**
   * Top edge of the scrollable area, below the tab row that starts at y 4 and is 18 high; the
   * scroll limit and the scrollbar are measured from here.
   */
  private static final int CONTENT_Y = 28;
  private static final int NAV_Y = CONTENT_Y;
  private static final int SCROLL_SPEED = 18;
  private final class_437 parent; // ekran do ktorego wracamy po zamknieciu
  private int page = 0; // aktualna zakladka
  private static final int PAGES = 3;
  private final String[] tabLabels = {"Ogolne", "Glos + Orb", "Alerty"};

  // Stan przewijania
  private int scrollY = 0; // aktualne przewiniecie (w pikselach)
  /**
   * Updated at the end of each rebuild and read by the wheel handler and the scrollbar; while it
   * is 0, wheel input changes nothing and no bar is drawn.
   */
  private int maxScroll = 0; // maksymalne przewiniecie (obliczane w rebuild)

  // Kontrolki
  private class_342 apiKeyField;
  private class_342 userNameField;
  private class_342 serverNotesField;
  /**
   * A one-element array so the Show/Hide button lambda and the mask provider share one mutable
   * flag; as a final field it keeps its state across rebuilds.
   */
  private final boolean[] apiKeyMasked = {true};
  private boolean proactiveAlerts, reportPlayers, reportAnimals, autoPolishVoice;
  private boolean showText;
  private boolean enableWiki, enableModrinth, readChat, readSidebar;
  private boolean enableInfoPanel, infoPanelShowSkin, infoPanelShowEffects, infoPanelShowServer;
  private String ttsVoice;
  private float ttsVolume;
  private int ttsRate;
  private float micSensitivity, bargeInThreshold, aiTemperature;
  private int silenceFrames;
  private double scanRadius;
  private int orbSize;
  private float orbIntensity;
  private int responseMaxTokens;
  private String chatModel;
  private boolean reportServerInfo;

  private boolean alertOnLowHealth, alertOnLowHunger, alertOnDamage, alertOnThreats;
  private int alertCooldown;

  private List<String> availableVoices; // lista dostepnych glosow TTS
  /**
   * Index 0 means automatic; any other value n refers to availableVoices entry n - 1.
   */
  private int voiceIndex = 0; // aktualnie wybrany glos (0 = automatyczny)
  private String statusMessage = ""; // komunikat statusu (np. "Odtwarzam probke glosu...")

  // Zarejestrowane sekcje do rysowania naglowkow
  private final List<SectionDef> sections = new ArrayList<>();

  /** Opis sekcji do dekorowanej ramki z naglowkiem
   *  (pozycja x, pozycja y, szerokosc w, koniec y, tytul). */
  @Environment(EnvType.CLIENT)
  private record SectionDef(int x, int y, int w, int endY, String title) {}

  /**
   * Only stores the screen to return to; config values are read later, on first initialisation.
   */
  public ConfigScreen(class_437 parent) {
    super(class_2561.method_43470("GALVAVO - Konfiguracja"));
    this.parent = parent;
  }

  /**
   * Copies every non-text setting into local fields; a null voice becomes an empty string so later
   * equals calls on ttsVoice cannot fail.
   */
  private void loadFromConfig() {
    Config cfg = Config.get();
    proactiveAlerts = cfg.proactiveAlerts;
    reportPlayers = cfg.reportNearbyPlayers;
    reportAnimals = cfg.reportNearbyAnimals;
    autoPolishVoice = cfg.autoPolishVoice;
    showText = cfg.showText;
    ttsVoice = cfg.ttsVoice != null ? cfg.ttsVoice : "";
    ttsVolume = cfg.ttsVolume;
    ttsRate = cfg.ttsRate;
    micSensitivity = cfg.micSensitivity;
    bargeInThreshold = cfg.bargeInThreshold;
    aiTemperature = cfg.aiTemperature;
    silenceFrames = cfg.silenceFramesToEnd;
    scanRadius = cfg.scanRadius;
    orbSize = cfg.orbSize;
    orbIntensity = cfg.orbIntensity;
    responseMaxTokens = cfg.responseMaxTokens;
    chatModel = cfg.groqChatModel;
    reportServerInfo = cfg.reportServerInfo;
    enableWiki = cfg.enableWiki;
    enableModrinth = cfg.enableModrinth;
    readChat = cfg.readChat;
    readSidebar = cfg.readSidebar;
    enableInfoPanel = cfg.enableInfoPanel;
    infoPanelShowSkin = cfg.infoPanelShowSkin;
    infoPanelShowEffects = cfg.infoPanelShowEffects;
    infoPanelShowServer = cfg.infoPanelShowServer;
    alertOnLowHealth = cfg.alertOnLowHealth;
    alertOnLowHunger = cfg.alertOnLowHunger;
    alertOnDamage = cfg.alertOnDamage;
    alertOnThreats = cfg.alertOnThreats;
    alertCooldown = cfg.alertCooldownSeconds;
  }

  @Override
  protected void method_25426() {
    // The null check limits voice discovery and config loading to the first call, so further calls
    // keep unsaved local edits instead of reloading them from Config.
    if (availableVoices == null) {
      availableVoices = TtsPlayer.listVoices();
      loadFromConfig();
      // Znajdz indeks obecnego glosu
      for (int i = 0; i < availableVoices.size(); i++) {
        // Entries are compared by their part before '|'; a match at list index i stores i + 1
        // because 0 is reserved for automatic, and with no match voiceIndex stays 0.
        if (voiceLabelToName(availableVoices.get(i)).equals(ttsVoice)) {
          voiceIndex = i + 1;
          break;
        }
      }
    }
    rebuild();
  }

  private void rebuild() {
    // Every widget, including tabs and bottom buttons, is removed and recreated, and the section
    // list is cleared so frames from the previous layout are not drawn.
    method_37067();
    sections.clear();

    int cx = field_22789 / 2;
    int w = 280;
    // The 280-pixel column is centred; on a 400-wide screen cx is 200 and x is 60.
    int x = cx - w / 2;
    // The starting y subtracts scrollY so all content moves together; with scrollY 50 the first
    // section begins at 28 + 8 - 50 = -14.
    int y = CONTENT_Y + 8 - scrollY;
    int rh = 20;

    drawTabs();

    if (page == 0) {
      // The height passed to section must match the rows placed after it: here two 20-pixel rows
      // plus 6 of padding give a 46-pixel frame.
      y = section(x, y, w, "Klucz API i tozsamosc", rh * 2 + 6);
      apiKeyField = new class_342(
          field_22793, x, y, w - 60, 18, class_2561.method_43470("Klucz API Groq"));
      apiKeyField.method_1880(512);
      // Text comes from Config rather than from a local field, which is why typed text must reach
      // Config before any rebuild.
      apiKeyField.method_1852(Config.get().groqApiKey);
      MaskedTextField.applyMask(apiKeyField, apiKeyMasked);
      method_37063(apiKeyField);
      // The label is chosen from the current flag, so a rebuilt button matches the mask state kept
      // in apiKeyMasked.
      method_37063(class_4185
          .method_46430(class_2561.method_43470(apiKeyMasked[0] ? "Pokaz" : "Ukryj"), btn -> {
            apiKeyMasked[0] = !apiKeyMasked[0];
            btn.method_25355(class_2561.method_43470(apiKeyMasked[0] ? "Pokaz" : "Ukryj"));
          })
          .method_46434(x + w - 55, y, 55, 18).method_46431());
      y += rh;
      userNameField = new class_342(
          field_22793, x, y, w, 18, class_2561.method_43470("Imie"));
      userNameField.method_1852(Config.get().userName);
      method_37063(userNameField);
      y += rh + 6;

      y = section(x, y, w, "Model AI", rh + 6);
      method_37063(class_4185
          .method_46430(modelLabel(), btn -> {
            chatModel = nextModel(chatModel);
            btn.method_25355(modelLabel());
          })
          .method_46434(x, y, w, 18).method_46431());
      y += rh + 6;

      // The frame height of ten rows covers the nine toggles plus the temperature slider that
      // follows them.
      y = section(x, y, w, "Opcje asystenta", rh * 10 + 6);
      for (ToggleDef t : new ToggleDef[] {
        new ToggleDef("Alerty proaktywne", () -> proactiveAlerts, v -> proactiveAlerts = v),
        new ToggleDef("Pokazuj tekst odpowiedzi", () -> showText, v -> showText = v),
        new ToggleDef("Raportuj graczy", () -> reportPlayers, v -> reportPlayers = v),
        new ToggleDef("Raportuj zwierzeta", () -> reportAnimals, v -> reportAnimals = v),
        new ToggleDef("Czytaj dane o serwerze", () -> reportServerInfo, v -> reportServerInfo = v),
        new ToggleDef("Dostep do Wiki", () -> enableWiki, v -> enableWiki = v),
        new ToggleDef("Dostep do Modrinth", () -> enableModrinth, v -> enableModrinth = v),
        new ToggleDef("Czytaj czat", () -> readChat, v -> readChat = v),
        new ToggleDef("Czytaj sidebar", () -> readSidebar, v -> readSidebar = v),
      }) {
        method_37063(toggle(x, y, w, t.label, t.getter, t.setter));
        y += rh;
      }
      method_37063(new OptionSlider(
          x, y, w, 18, "Temperatura AI", 0.05, 1.0, aiTemperature, false,
          v -> aiTemperature = (float) (double) v));
      y += rh + 6;

      y = section(x, y, w, "Zasieg i odpowiedzi", rh * 2 + 6);
      method_37063(new OptionSlider(
          x, y, w, 18, "Promien skanu (bloki)", 4, 64, scanRadius, true,
          v -> scanRadius = v));
      y += rh;
      method_37063(new OptionSlider(
          x, y, w, 18, "Dlugosc odpowiedzi (tokeny)", 50, 1200, responseMaxTokens, true,
          v -> responseMaxTokens = (int) (double) v));
      y += rh;

    } else if (page == 1) {
      y = section(x, y, w, "Syntezator mowy", rh * 4 + 6);
      method_37063(toggle(x, y, w, "Auto polski glos", () -> autoPolishVoice, v -> autoPolishVoice = v));
      y += rh;
      method_37063(class_4185
          .method_46430(voiceLabel(), btn -> {
            cycleVoice();
            btn.method_25355(voiceLabel());
          })
          .method_46434(x, y, w, 18).method_46431());
      y += rh;
      method_37063(
          new OptionSlider(x, y, w, 18, "Glosnosc", 0.0, 1.0, ttsVolume, false, v -> ttsVolume = (float) (double) v));
      y += rh;
      method_37063(
          new OptionSlider(x, y, w, 18, "Tempo mowy", -10, 10, ttsRate, true, v -> ttsRate = (int) (double) v));
      y += rh + 6;

      y = section(x, y, w, "Nasluchiwanie", rh * 3 + 6);
      method_37063(new OptionSlider(
          x, y, w, 18, "Czulosc mikrofonu", 0.005, 0.15, micSensitivity, false,
          v -> micSensitivity = (float) (double) v));
      y += rh;
      method_37063(new OptionSlider(
          x, y, w, 18, "Czulosc na przerywanie", 1.0, 5.0, bargeInThreshold, false,
          v -> bargeInThreshold = (float) (double) v));
      y += rh;
      method_37063(new OptionSlider(
          x, y, w, 18, "Cisza konczaca (ramki)", 8.0, 60.0, silenceFrames, true,
          v -> silenceFrames = (int) (double) v));
      y += rh + 6;

      y = section(x, y, w, "Orb HUD", rh * 2 + 6);
      method_37063(
          new OptionSlider(x, y, w, 18, "Rozmiar orbu", 16, 96, orbSize, true,
              v -> orbSize = (int) (double) v));
      y += rh;
      method_37063(
          new OptionSlider(x, y, w, 18, "Intensywnosc orbu", 0.2, 2.0, orbIntensity, false,
              v -> orbIntensity = (float) (double) v));
      y += rh + 6;

      y = section(x, y, w, "Panel informacyjny (prawy gorny rog)", rh * 4 + 6);
      method_37063(
          toggle(x, y, w, "Wlacz panel", () -> enableInfoPanel, v -> enableInfoPanel = v));
      y += rh;
      method_37063(
          toggle(x, y, w, "Pokazuj skorke", () -> infoPanelShowSkin, v -> infoPanelShowSkin = v));
      y += rh;
      method_37063(
          toggle(x, y, w, "Pokazuj efekty", () -> infoPanelShowEffects, v -> infoPanelShowEffects = v));
      y += rh;
      method_37063(
          toggle(x, y, w, "Pokazuj serwer", () -> infoPanelShowServer, v -> infoPanelShowServer = v));
      y += rh;

      // Przycisk testu glosu: zapisuje ustawienia i odtwarza probke
      method_37063(class_4185
          .method_46430(class_2561.method_43470("Testuj glos"), btn -> {
            // Every value on the screen is copied and the whole config is saved before speaking,
            // so the sample is heard with the chosen voice, volume and rate.
            saveToConfig();
            // Persisting here writes every setting to storage, not only the voice ones, even
            // though the screen stays open.
            Config.get().save();
            // Without a running TTS player nothing is spoken, but the status message is still set.
            if (GalvavoClient.tts() != null)
              GalvavoClient.tts().speak("Czesc, tu GALVAVO. Slyszysz mnie wyraznie?");
            statusMessage = "Odtwarzam probke glosu...";
          })
          .method_46434(x, y, w, 18).method_46431());
      y += rh;

    } else {
      y = section(x, y, w, "Notatki o serwerze", rh + 6);
      serverNotesField = new class_342(
          field_22793, x, y, w, 18, class_2561.method_43470("Notatki o serwerze"));
      serverNotesField.method_1880(512);
      serverNotesField.method_1852(Config.get().serverNotes);
      method_37063(serverNotesField);
      y += rh + 6;

      y = section(x, y, w, "Proaktywne alerty", rh * 5 + 6);

      for (ToggleDef t : new ToggleDef[] {
        new ToggleDef("Niskie zdrowie", () -> alertOnLowHealth, v -> alertOnLowHealth = v),
        new ToggleDef("Niski glod", () -> alertOnLowHunger, v -> alertOnLowHunger = v),
        new ToggleDef("Obrazenia", () -> alertOnDamage, v -> alertOnDamage = v),
        new ToggleDef("Zagrozenia (moby)", () -> alertOnThreats, v -> alertOnThreats = v),
      }) {
        method_37063(toggle(x, y, w, t.label, t.getter, t.setter));
        y += rh;
      }
      method_37063(new OptionSlider(
          x, y, w, 18, "Odstep miedzy alertami (sek)", 5, 120, alertCooldown, true,
          v -> alertCooldown = (int) (double) v));
      y += rh;
    }

    // Oblicz calkowita wysokosc tresci i max przewiniecie
    int contentEnd = y + scrollY + 10 - CONTENT_Y;
    int availableH = field_22790 - CONTENT_Y - 32; // reszta miejsca po paskach
    // With screen height 300, availableH is 240 and the 362-pixel content gives maxScroll 122;
    // content shorter than the area gives 0.
    maxScroll = Math.max(0, contentEnd - availableH);

    // Przyciski nawigacji na dole ekranu
    int navY = field_22790 - 28;
    method_37063(button("Zapisz i zamknij", cx - 145, navY, 130, () -> {
      // Local fields are written to Config and then persisted; Cancel skips both and reloads the
      // saved file, dropping text already copied by saveLocalOnly.
      saveToConfig();
      Config.get().save();
      method_25419();
    }));
    method_37063(
        button("Anuluj", cx + 15, navY, 130, () -> {
          // Reloading from storage throws away changes in Config, including text already copied
          // there by saveLocalOnly during tab switches or scrolling.
          Config.load();
          method_25419();
        }));
  }

  // ---- sekcje ----
  private int section(int x, int y, int w, String title, int expectedHeight) {
    // Frames are stored with their scrolled coordinates, so they move with the widgets and must be
    // recreated by every rebuild.
    sections.add(new SectionDef(x, y, w, y + expectedHeight, title));
    // The first control is placed 2 pixels below the top of the frame.
    return y + 2;
  }

  // ---- zakladki ----
  private void drawTabs() {
    int cx = field_22789 / 2;
    int totalW = TAB_W * PAGES;
    // Three 94-pixel tabs span 282 pixels, so on a 400-wide screen the first starts at x 59.
    int startX = cx - totalW / 2;
    for (int i = 0; i < PAGES; i++) {
      final int p = i;
      int tx = startX + i * TAB_W;
      class_4185 tab =
          class_4185.method_46430(
              class_2561.method_43470(tabLabels[i]), btn -> {
                // The current tab's text is stored before the page changes, since saveLocalOnly
                // decides which fields to read from the page value.
                saveLocalOnly();
                this.page = p;
                rebuild();
              })
              .method_46434(tx, 4, TAB_W - 2, 18).method_46431();
      // The active tab is made inactive so it cannot be clicked again and shows which page is
      // open.
      tab.field_22763 = (i != page); // wylacz aktywna zakladke
      method_37063(tab);
    }
  }

  @Environment(EnvType.CLIENT)
  private record ToggleDef(String label, Supplier<Boolean> getter, Consumer<Boolean> setter) {}

  private class_339 toggle(
      int x, int y, int w, String label, Supplier<Boolean> getter,
      Consumer<Boolean> setter) {
    // The getter is read once here for the starting state; later changes go back to the field only
    // through the setter.
    return new ToggleSwitch(x, y, w, label, getter.get(), setter);
  }

  // ---- przewijanie kolem myszy ----
  @Override
  public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
    // The wheel amount is inverted and scaled by 18 pixels, so one notch up (1.0) gives -18 and
    // moves the content down.
    int delta = -(int) (verticalAmount * SCROLL_SPEED);
    // The result is clamped to 0..maxScroll; at the top, scrolling up leaves newScroll equal to
    // scrollY and nothing is rebuilt.
    int newScroll = Math.max(0, Math.min(scrollY + delta, maxScroll));
    if (newScroll != scrollY) {
      // Typed text is copied first, since the rebuild refills the text fields from Config.
      saveLocalOnly();
      scrollY = newScroll;
      rebuild();
    }
    // The event is always reported as handled, even when the scroll position did not change.
    return true;
  }

  // ---- renderowanie ----
  @Override
  public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
    // The base render draws the background, then the widgets, so the section frames drawn here sit
    // behind controls.
    super.method_25420(ctx, mouseX, mouseY, delta);

    // Rysuj dekorowane ramki sekcji z naglowkami
    for (SectionDef s : sections) {
      // Each frame reaches 2 pixels past both sides of the column and is filled with a translucent
      // black.
      ctx.method_25294(s.x() - 2, s.y(), s.x() + s.w() + 2, s.endY(), BG_PANEL);
      ctx.method_27535(field_22793,
          class_2561.method_43470("--- " + s.title() + " ---"), s.x() + 4, s.y() + 1, HEADER_COLOR);
    }
  }

  @Override
  public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
    super.method_25394(ctx, mouseX, mouseY, delta);

    if (!statusMessage.isEmpty()) {
      // The status line is centred 46 pixels above the bottom, just above the navigation buttons.
      ctx.method_27534(
          field_22793, class_2561.method_43470(statusMessage), field_22789 / 2, field_22790 - 46, 0xFF55FF55);
    }

    // Rysuj pasek przewijania po prawej stronie
    if (maxScroll > 0) {
      int sbX = field_22789 - 6;
      int sbY = CONTENT_Y;
      // The track height uses the same formula as availableH in rebuild, so bar and scroll range
      // stay in step.
      int sbH = field_22790 - CONTENT_Y - 32;
      // Tlo paska
      ctx.method_25294(sbX, sbY, sbX + 3, sbY + sbH, 0x3300CCCC);
      // Uchwyt paska
      float thumbH = Math.max(12, (float) sbH * sbH / (sbH + maxScroll));
      // At scrollY equal to maxScroll the thumb ends exactly at the bottom of the track: 28 + (240
      // - 159) + 159 = 268.
      float thumbY = sbY + (float) scrollY / maxScroll * (sbH - thumbH);
      ctx.method_25294(sbX, (int) thumbY, sbX + 3, (int) (thumbY + thumbH), 0xCC00CCCC);
    }
  }

  // ---- pomocnik przycisku ----
  private static class_4185 button(
      String label, int x, int y, int w, Runnable action) {
    // Shared helper for the bottom navigation buttons; they are 20 high, while in-section controls
    // are 18.
    return class_4185.method_46430(
        class_2561.method_43470(label), btn -> action.run())
        .method_46434(x, y, w, 20).method_46431();
  }

  // ---- zapisywanie (tylko pola tekstowe biezacej zakladki) ----
  private void saveLocalOnly() {
    // Only the text fields of the current page are read; widgets from pages that were left still
    // hold the text they had then, which was stored at that moment.
    if (page == 0) {
      if (apiKeyField != null) Config.get().groqApiKey = apiKeyField.method_1882().trim();
      if (userNameField != null) Config.get().userName = userNameField.method_1882().trim();
    } else if (page == 2) {
      if (serverNotesField != null) Config.get().serverNotes = serverNotesField.method_1882().trim();
    }
  }

  // ---- pomocniki ----
  private void cycleVoice() {
    int total = availableVoices.size() + 1;
    // The count includes the automatic slot; with three voices the index cycles 0, 1, 2, 3, 0.
    voiceIndex = (voiceIndex + 1) % total;
    ttsVoice = (voiceIndex == 0) ? "" : voiceLabelToName(availableVoices.get(voiceIndex - 1));
  }

  private class_2561 voiceLabel() {
    // An empty voice list also shows the automatic label, so the voiceIndex - 1 lookup below is
    // never reached for an empty list.
    if (voiceIndex == 0 || availableVoices.isEmpty()) {
      return class_2561.method_43470("Glos: AUTO (wg jezyka)");
    }
    return class_2561.method_43470("Glos: " + availableVoices.get(voiceIndex - 1));
  }

  private static String voiceLabelToName(String entry) {
    // Entries may have the form "name|description"; only the part before the first '|' is kept,
    // and entries without '|' are returned whole.
    int sep = entry.indexOf('|');
    return sep >= 0 ? entry.substring(0, sep) : entry;
  }

  private static final String[] MODELS = {
    "llama-3.3-70b-versatile",
    "llama-3.1-8b-instant",
    "openai/gpt-oss-120b",
    "meta-llama/llama-4-scout-17b-16e-instruct",
    "qwen/qwen3-32b",
    "qwen/qwen3-8b",
    "qwen/qwen3-14b",
    "meta-llama/llama-4-beagle-17b-16e-instruct",
    "openai/gpt-oss-70b",
    "mistral/mistral-nemo-12b",
    "google/gemma-2-27b",
    "deepseek/deepseek-v3-67b",
  };

  private String nextModel(String current) {
    for (int i = 0; i < MODELS.length; i++) {
      // The comparison is called on the array element, so a null current cannot throw; the last
      // model wraps to the first.
      if (MODELS[i].equals(current)) return MODELS[(i + 1) % MODELS.length];
    }
    // An unknown or missing model restarts the cycle at the first entry.
    return MODELS[0];
  }

  private class_2561 modelLabel() {
    return class_2561.method_43470("Model AI: " + chatModel);
  }

  // ---- zapisywanie (wszystkie ustawienia) ----
  private void saveToConfig() {
    Config cfg = Config.get();
    // Every text widget that was ever built is read, whichever page is open, and its text is
    // trimmed before storing.
    if (apiKeyField != null) cfg.groqApiKey = apiKeyField.method_1882().trim();
    if (userNameField != null) cfg.userName = userNameField.method_1882().trim();
    if (serverNotesField != null) cfg.serverNotes = serverNotesField.method_1882().trim();
    cfg.proactiveAlerts = proactiveAlerts;
    cfg.reportNearbyPlayers = reportPlayers;
    cfg.reportNearbyAnimals = reportAnimals;
    cfg.autoPolishVoice = autoPolishVoice;
    cfg.showText = showText;
    cfg.ttsVoice = ttsVoice;
    cfg.ttsVolume = ttsVolume;
    cfg.ttsRate = ttsRate;
    cfg.micSensitivity = micSensitivity;
    cfg.bargeInThreshold = bargeInThreshold;
    cfg.aiTemperature = aiTemperature;
    cfg.silenceFramesToEnd = silenceFrames;
    cfg.scanRadius = scanRadius;
    cfg.orbSize = orbSize;
    cfg.orbIntensity = orbIntensity;
    cfg.responseMaxTokens = responseMaxTokens;
    cfg.groqChatModel = chatModel;
    cfg.reportServerInfo = reportServerInfo;
    cfg.enableWiki = enableWiki;
    cfg.enableModrinth = enableModrinth;
    cfg.readChat = readChat;
    cfg.readSidebar = readSidebar;
    cfg.enableInfoPanel = enableInfoPanel;
    cfg.infoPanelShowSkin = infoPanelShowSkin;
    cfg.infoPanelShowEffects = infoPanelShowEffects;
    cfg.infoPanelShowServer = infoPanelShowServer;
    cfg.alertOnLowHealth = alertOnLowHealth;
    cfg.alertOnLowHunger = alertOnLowHunger;
    cfg.alertOnDamage = alertOnDamage;
    cfg.alertOnThreats = alertOnThreats;
    cfg.alertCooldownSeconds = alertCooldown;
  }

  @Override
  public void method_25419() {
    // With no client available, closing does nothing and the screen stays.
    if (this.field_22787 != null) {
      this.field_22787.method_1507(parent);
    }
  }
}
