package com.galvavo.audio;

import com.galvavo.config.Config;
import com.galvavo.ui.GalvavoOrb;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mowa GALVAVO: espeak-ng synthesises each queued sentence to a WAV on its stdout, which is played
 * through Java Sound on a worker thread in small chunks; each chunk's level drives the orb pulse.
 */
@Environment(EnvType.CLIENT)
public class TtsPlayer {

    private static final Logger LOGGER = LoggerFactory.getLogger("galvavo-tts");
    private static final String ESPEAK = "espeak-ng";
    /**
     * Static, so a missing espeak-ng is logged once per JVM, not per call.
     */
    private static volatile boolean missingLogged = false;

    private final GalvavoOrb orb;
    private final Deque<String> queue = new ArrayDeque<>();
    /** True while the worker synthesises or plays a sentence (guarded by this). */
    private boolean busy = false;
    /** Bumped by stop(), so the sentence in flight sees it must end. */
    private volatile int generation = 0;
    /**
     * Published so stop() can end the process and line from another thread.
     */
    private volatile Process process;
    private volatile SourceDataLine line;

    public TtsPlayer(GalvavoOrb orb) {
        this.orb = orb;
        Thread worker = new Thread(this::run, "galvavo-tts");
        worker.setDaemon(true);
        worker.start();
    }

    /** Kolejkuje zdanie do wypowiedzenia; pusty tekst jest pomijany. */
    public synchronized void speak(String text) {
        if (text == null || text.isBlank()) return;
        queue.add(text.strip());
        notifyAll();
    }

    /** Przerywa biezaca wypowiedz i czysci kolejke. */
    public void stop() {
        synchronized (this) {
            queue.clear();
            generation++;
            // Cleared at once, so isSpeaking() drops straight after a barge-in.
            busy = false;
        }
        Process p = process;
        // Ending the process ends the audio stream the worker is reading.
        if (p != null) p.destroy();
        SourceDataLine l = line;
        if (l != null) {
            // Discards buffered audio; the worker's loop then sees the new generation.
            l.stop();
            l.flush();
        }
        orb.setSpeakAmplitude(0f);
    }

    /** True while a sentence is queued, being synthesised or played (used for barge-in). */
    public synchronized boolean isSpeaking() {
        return busy || !queue.isEmpty();
    }

    /** Maps the -10..10 slider onto espeak-ng words per minute: 85..175..425 (espeak-ng takes 80..450). */
    static int wordsPerMinute(int rate) {
        int r = Math.max(-10, Math.min(10, rate));
        // E.g. -10 gives 85, 0 gives 175, 4 gives 275, 10 gives 425.
        return r < 0 ? 175 + 9 * r : 175 + 25 * r;
    }

    /** Glosy espeak-ng jako "nazwa|opis", np. "pl|Polish"; pusta lista bez espeak-ng. */
    public static List<String> listVoices() {
        List<String> voices = new ArrayList<>();
        try {
            Process p = new ProcessBuilder(ESPEAK, "--voices").redirectErrorStream(true).start();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                r.readLine(); // header: Pty Language Age/Gender VoiceName File Other Languages
                String row;
                while ((row = r.readLine()) != null) {
                    String[] cols = row.trim().split("\\s+");
                    // Column 1 is the voice name, column 3 the description; rows with fewer than
                    // four columns are skipped.
                    if (cols.length >= 4) voices.add(cols[1] + "|" + cols[3].replace('_', ' '));
                }
            }
            p.waitFor();
        } catch (IOException e) {
            logMissing(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return voices;
    }

    private void run() {
        while (true) {
            String text;
            int gen;
            synchronized (this) {
                // Reset on every pass, also after a sentence that failed.
                busy = false;
                while (queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                text = queue.poll();
                busy = true;
                // Taken with the sentence; a stop() after this makes gen stale.
                gen = generation;
            }
            try {
                say(text, gen);
            } catch (Exception e) {
                LOGGER.warn("Nie udalo sie wypowiedziec zdania: {}", e.toString());
            } finally {
                orb.setSpeakAmplitude(0f);
            }
        }
    }

    private void say(String text, int gen) throws Exception {
        // Settings are read per sentence, so a change saved in the settings screen is heard next time.
        Config cfg = Config.get();
        // An explicit voice wins, then "pl" if autoPolishVoice, else the language setting.
        String voice = cfg.ttsVoice != null && !cfg.ttsVoice.isBlank() ? cfg.ttsVoice
                : cfg.autoPolishVoice ? "pl" : cfg.language;
        Process p;
        try {
            // "--" ends the options, so a reply starting with "-" is spoken, not parsed.
            p = new ProcessBuilder(ESPEAK, "--stdout", "-v", voice, "-s", String.valueOf(wordsPerMinute(cfg.ttsRate)), "--", text)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            logMissing(e);
            return;
        }
        process = p;
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new BufferedInputStream(p.getInputStream()))) {
            // Checked after the WAV header is read, so a stop during synthesis plays nothing.
            if (gen != generation) return;
            AudioFormat fmt = in.getFormat(); // espeak-ng: 16-bit signed little-endian mono
            try (SourceDataLine l = AudioSystem.getSourceDataLine(fmt)) {
                l.open(fmt);
                line = l;
                l.start();
                // ~40 ms chunks keep the orb pulse close to the voice.
                byte[] buf = new byte[Math.max(2, (int) (fmt.getFrameRate() * 0.04f)) * fmt.getFrameSize()];
                int n;
                while (gen == generation && (n = in.readNBytes(buf, 0, buf.length)) > 0) {
                    // scale() changes buf in place, so the volume applies to what is played.
                    orb.setSpeakAmplitude(scale(buf, n, cfg.ttsVolume));
                    l.write(buf, 0, n);
                }
                // Skipped after stop(), so the rest of the audio does not delay it.
                if (gen == generation) l.drain();
            } finally {
                line = null;
            }
        } finally {
            // Runs on every exit, including the early return above.
            p.destroy();
            process = null;
        }
    }

    /** Scales 16-bit LE samples by volume in place; returns the chunk's RMS level (0..1). */
    private static float scale(byte[] buf, int n, float volume) {
        // Clamped to 0..1, so samples never grow and always fit in a short.
        float v = Math.max(0f, Math.min(1f, volume));
        double sum = 0;
        int samples = n / 2;
        for (int i = 0; i + 1 < n; i += 2) {
            int s = Math.round(((short) ((buf[i] & 0xff) | (buf[i + 1] << 8))) * v);
            buf[i] = (byte) s;
            buf[i + 1] = (byte) (s >> 8);
            sum += (double) s * s;
        }
        // Normalised to 0..1; an empty chunk gives 0.
        return samples == 0 ? 0f : (float) (Math.sqrt(sum / samples) / 32768.0);
    }

    private static void logMissing(IOException e) {
        if (missingLogged) return;
        missingLogged = true;
        LOGGER.error("Brak espeak-ng ({}): GALVAVO nie bedzie mowic. Zainstaluj pakiet espeak-ng.", e.getMessage());
    }
}
