package com.galvavo.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Konfiguracja Technisa. Zapisywana do pliku galvavo.json w katalogu konfiguracji.
 */
@Environment(EnvType.CLIENT)
public class Config {

    private static final Logger LOGGER = LoggerFactory.getLogger("galvavo-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Config INSTANCE;
    private static Path configPath;

    // --- Pierwsze uruchomienie (kreator) ---
    public boolean setupCompleted = false;

    // --- Groq / AI ---
    /** Klucz API Groqa. */
    public String groqApiKey = "";
    public String groqChatModel = "llama-3.3-70b-versatile";
    public String groqSttModel = "whisper-large-v3";

    // --- Baza danych (PostgreSQL) ---
    /** Czy korzystac z bazy PostgreSQL. Domyslnie wylaczone. */
    public boolean dbEnabled = false;
    public String dbHost = "localhost";
    public int dbPort = 5432;
    public String dbName = "galvavo";
    public String dbUser = "postgres";
    public String dbPassword = "";
    /** Jesli true, do URL JDBC dodawane sa parametry SSL. */
    public boolean dbUseSsl = false;

    // --- Uzytkownik ---
    public String userName = "Szefie";
    public String language = "pl";

    // --- Glos (TTS) ---
    public float ttsVolume = 1.0f;
    /** Wybrany glos TTS. */
    public String ttsVoice = "";
    /** Automatycznie probuj wybrac polski glos. */
    public boolean autoPolishVoice = true;
    /** Szybkosc mowy. */
    public int ttsRate = 2;

    // --- Sluch (STT / VAD) ---
    /** Prog czulosci mikrofonu. */
    public float micSensitivity = 0.02f;
    /** Ile kolejnych cichych ramek konczy wypowiedz. */
    public int silenceFramesToEnd = 25;
    /** Prog przerywania wypowiedzi Technisa. */
    public float bargeInThreshold = 2.0f;

    // --- Zachowanie: co Galvavo sam komentuje ---
    /** Czy Galvavo sam zglasza komentarze. */
    public boolean proactiveAlerts = true;
    /** Czy zglaszac pobliskich graczy. */
    public boolean reportNearbyPlayers = true;
    /** Czy zglaszac pobliskie zwierzeta. */
    public boolean reportNearbyAnimals = true;
    /** Promien skanu okolicy w blokach. */
    public double scanRadius = 32.0;

    // --- AI ---
    public int responseMaxTokens = 800;
    public float aiTemperature = 0.3f;
    /** Czy Galvavo moze korzystac z Wiki / Modrinth. */
    public boolean enableWiki = true;
    public boolean enableModrinth = true;

    // --- Panel informacyjny ---
    public boolean enableInfoPanel = true;
    /** Czy czytac czat gry. */
    public boolean readChat = true;
    /** Czy czytac sidebar. */
    public boolean readSidebar = true;
    /** Czy panel pokazuje skin gracza. */
    public boolean infoPanelShowSkin = true;
    /** Czy panel pokazuje efekty. */
    public boolean infoPanelShowEffects = true;
    /** Czy panel pokazuje serwer. */
    public boolean infoPanelShowServer = true;
    /** Pozycja panelu na ekranie. */
    public int infoPanelX = 0;
    public int infoPanelY = 4;

    // --- Proaktywne alerty ---
    public boolean alertOnLowHealth = true;
    public boolean alertOnLowHunger = true;
    public boolean alertOnDamage = false;
    /** Czy Galvavo ostrzega o zagrozeniach. */
    public boolean alertOnThreats = true;
    /** Minimalny odstep miedzy alertami (sekundy). */
    public int alertCooldownSeconds = 30;
    public int lowHealthThreshold = 6; // < 3 serca
    public int lowHungerThreshold = 4;

    // --- Serwer aktualnie odwiedzany ---
    /** Czy zglaszac informacje o serwerze. */
    public boolean reportServerInfo = true;

    /** Notatki gracza o aktualnym serwerze. */
    public String serverNotes = "";

    /** Czy juz zapytano o serwer. */
    public boolean serverAsked = false;

    // --- Wizualizacja / widocznosc ---
    /** Rozmiar orba. */
    public int orbSize = 48;
    /** Przesuniecie orba na ekranie. */
    public int orbOffsetX = 16;
    public int orbOffsetY = 16;
    /** Jasnosc orba. */
    public float orbIntensity = 1.0f;
    /** Czy pokazywac tekst. */
    public boolean showText = true;
    /** Czy Galvavo jest wyciszony. */
    public boolean muted = false;

    /**
     * This constructor is private so instances come only from get(), load() or Gson. Gson still
     * keeps the field defaults for keys missing from the file, because it uses this no-arg
     * constructor.
     */
    private Config() {}

    /** Pobierz konfiguracje (wczytuje przy pierwszym wywolaniu). */
    public static Config get() {
        // This check is not synchronized, so two threads calling get() at the same time could each
        // run load() and replace INSTANCE.
        if (INSTANCE == null) {
            load();
        }
        return INSTANCE;
    }

    /** Wczytuje config z dysku. Tworzy domyslny, jesli plik nie istnieje. */
    public static void load() {
        // The path is kept in a static field so save() writes back to the same file that load()
        // read.
        configPath = FabricLoader.getInstance().getConfigDir().resolve("galvavo.json");
        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath, StandardCharsets.UTF_8)) {
                // Gson returns null for an empty or whitespace-only file, so INSTANCE falls back
                // to a fresh default Config. That keeps get() from ever returning null.
                Config loaded = GSON.fromJson(reader, Config.class);
                INSTANCE = (loaded != null) ? loaded : new Config();
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Nie udalo sie wczytac galvavo.json, uzywam domyslnych ustawien", e);
                INSTANCE = new Config();
            }
        } else {
            INSTANCE = new Config();
            // Only the missing-file branch writes defaults to disk. A file that exists but fails
            // to load keeps its contents.
            INSTANCE.save();
        }
    }

    /** Zapisuje config na dysk. */
    public void save() {
        // This guard covers save() being called on an instance when load() has never run.
        if (configPath == null) {
            configPath = FabricLoader.getInstance().getConfigDir().resolve("galvavo.json");
        }
        try {
            // This creates the config directory if it is missing, because newBufferedWriter fails
            // when the parent directory does not exist.
            Files.createDirectories(configPath.getParent());
            try (Writer writer = Files.newBufferedWriter(configPath, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            // Write errors are only logged. The caller gets no signal, and the in-memory values
            // stay as they are.
            LOGGER.error("Nie udalo sie zapisac galvavo.json", e);
        }
    }

    /** Skleja URL JDBC z pol bazy danych. */
    public String buildJdbcUrl() {
        String url = "jdbc:postgresql://" + dbHost + ":" + dbPort + "/" + dbName;
        if (dbUseSsl) {
            // The query string starts with '?' because no other parameters are ever added before
            // it.
            url += "?ssl=true&sslmode=verify-full";
        }
        return url;
    }

    /** Czy klucz API jest ustawiony. */
    public boolean isConfigured() {
        // A key that is only whitespace counts as unset. The null check covers a JSON file with
        // "groqApiKey": null.
        return groqApiKey != null && !groqApiKey.isBlank();
    }
}
