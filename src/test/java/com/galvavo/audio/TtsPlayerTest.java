/*
 * Drives TtsPlayer with espeak-ng speech into a recording speaker and measures played seconds from
 * the WAV file's size. An anonymous GalvavoOrb subclass keeps the loudest amplitude reported to
 * it, which shows that the orb pulse follows the audio. All tests share one player, so speak, stop
 * and isSpeaking are checked with polling waits. The static helpers wordsPerMinute and listVoices
 * are called directly.
 */
package com.galvavo.audio;

import static org.junit.jupiter.api.Assertions.*;

import com.galvavo.config.Config;
import com.galvavo.ui.GalvavoOrb;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Speech through espeak-ng into the stand-in speaker, which records to a WAV (22050 Hz, 16-bit mono). */
class TtsPlayerTest {
    @TempDir static Path dir;
    /**
     * Volatile so the test thread sees the highest value written through setSpeakAmplitude without
     * locking.
     */
    static volatile float loudest;
    static TtsPlayer tts;

    @BeforeAll
    static void setUp() {
        // Points Config at the temporary folder before loading, so the speech settings start from
        // defaults.
        System.setProperty("stubs.configDir", dir.toString());
        Config.load();
        tts = new TtsPlayer(new GalvavoOrb() {
            @Override public void setSpeakAmplitude(float amplitude) {
                loudest = Math.max(loudest, amplitude);
                super.setSpeakAmplitude(amplitude);
            }
        });
    }

    /** Seconds of audio the speaker has played into the file (the line is opened per sentence). */
    static double seconds(Path wav) throws Exception {
        // 44 bytes are the WAV header and 44100 bytes are one second at 22050 Hz 16-bit mono, so
        // an 88244-byte file gives 2.0 s; a missing file means nothing has played yet.
        return Files.exists(wav) ? Math.max(0, Files.size(wav) - 44) / 44100.0 : 0;
    }

    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        // Polls up to 300 times, 50 ms apart (about 15 s), then checks once more so a failure
        // carries the message.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean(), what);
    }

    @Test
    void speaksPolishSentenceIntoSpeakerAndPulsesOrb() throws Exception {
        Path wav = dir.resolve("zdanie.wav");
        System.setProperty("stubs.speaker", wav.toString());
        tts.speak("Dzien dobry, tu GALVAVO. Zbuduj schron przed noca.");
        // isSpeaking must already be true when speak returns.
        assertTrue(tts.isSpeaking());
        await(() -> !tts.isSpeaking(), "the sentence ends");
        // Played in real time, with Polish espeak-ng: a few seconds of sound, not a blip.
        assertTrue(seconds(wav) > 1.5, "speaker got " + seconds(wav) + " s");
        assertTrue(loudest > 0.01f, "orb amplitude " + loudest);
    }

    @Test
    void stopCutsSentenceShortAndDropsQueue() throws Exception {
        Path wav = dir.resolve("przerwane.wav");
        System.setProperty("stubs.speaker", wav.toString());
        tts.speak("To jest bardzo dlugie zdanie. ".repeat(12));
        tts.speak("A to zdanie czeka w kolejce i nie powinno zabrzmiec.");
        // seconds can throw on I/O, which is treated as not started yet.
        await(() -> { try { return seconds(wav) > 0.5; } catch (Exception e) { return false; } }, "speech starts");
        tts.stop();
        // stop must end the current sentence and drop the queued one: a second later nothing is
        // speaking and the file has grown by less than 0.1 s.
        assertFalse(tts.isSpeaking());
        double cut = seconds(wav);
        Thread.sleep(1000);
        assertFalse(tts.isSpeaking(), "the queued sentence was dropped");
        assertTrue(seconds(wav) - cut < 0.1, "nothing plays after stop: " + cut + " -> " + seconds(wav));
        // Under five seconds is well short of twelve repeated sentences.
        assertTrue(cut < 5, "cut short at " + cut + " s");
    }

    @Test
    void listsVoicesAsNameAndDescription() {
        // Entries read as voice name, a pipe, then a description; a Polish entry must be present.
        assertTrue(TtsPlayer.listVoices().stream().anyMatch(v -> v.matches("pl\\|\\S.*")), TtsPlayer.listVoices().toString());
    }

    @Test
    void rateSliderMapsOntoEspeakWordsPerMinute() {
        // Slider 0 maps to 175 wpm, the ends stay within 80 to 450, and each step from -10 to 10
        // is strictly faster.
        assertEquals(175, TtsPlayer.wordsPerMinute(0));
        assertTrue(TtsPlayer.wordsPerMinute(-10) >= 80 && TtsPlayer.wordsPerMinute(10) <= 450);
        for (int r = -10; r < 10; r++) assertTrue(TtsPlayer.wordsPerMinute(r) < TtsPlayer.wordsPerMinute(r + 1), "rate " + r);
    }
}
