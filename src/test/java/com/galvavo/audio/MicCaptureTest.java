package com.galvavo.audio;

import static org.junit.jupiter.api.Assertions.*;

import com.galvavo.TestGame;
import com.galvavo.config.Config;
import com.galvavo.core.GalvavoClient;

import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.services.GroqServer;

/** The stand-in microphone plays WAVs made here; the Groq stand-in counts requests and describes the audio. */
class MicCaptureTest {
    @TempDir static Path dir;
    static GroqServer groq;
    static TestGame game;

    @BeforeAll
    static void setUp() throws Exception {
        groq = GroqServer.start(0);
        System.setProperty("galvavo.groqUrl", groq.url());
        game = TestGame.start();
        Config cfg = Config.get();
        cfg.groqApiKey = "gsk_test";
        cfg.setupCompleted = true;
        cfg.groqSttModel = "whisper-large-v3-turbo";
        cfg.language = "en";
        // Set low so that the trailing silence written by play() closes each utterance.
        cfg.silenceFramesToEnd = 10;
        // Saved before the microphone starts.
        cfg.save();
        GalvavoClient.mic().start();
    }

    /** Makes the microphone play 0.3 s silence, `seconds` of a 440 Hz tone at `amplitude`, 0.8 s silence. */
    static void play(String name, double amplitude, double seconds) throws Exception {
        // 1.1 s is 0.3 s of lead silence plus 0.8 s of tail, and 4800 samples is 0.3 s at 16 kHz;
        // for 1.0 s of tone, n = 33600 and the tone fills samples 4800 to 20800.
        int n = (int) (16000 * (1.1 + seconds)), from = 4800, to = from + (int) (16000 * seconds);
        // Two bytes per 16-bit sample; bytes left at zero are silence.
        byte[] pcm = new byte[2 * n];
        for (int i = from; i < to; i++) {
            short s = (short) (amplitude * 32767 * Math.sin(2 * Math.PI * 440 * i / 16000));
            // The low byte comes first, matching the little-endian format (bigEndian false) passed
            // to AudioFormat below.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        Path wav = dir.resolve(name);
        // The stream length is given in sample frames (n), not in bytes.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(16000f, 16, 1, true, false), n),
                AudioFileFormat.Type.WAVE, wav.toFile());
        System.setProperty("stubs.mic", wav.toString());
    }

    /** Runs the client thread's queued work (as each game tick does) until the condition holds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms give about 10 s before giving up.
        for (int i = 0; i < 400; i++) {
            game.client.runTasks();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(25);
        }
        return false;
    }

    /** A fresh stand-in speaker file; the speaker opens it with the next sentence. */
    static Path speaker(String name) {
        System.setProperty("stubs.speaker", dir.resolve(name).toString());
        return dir.resolve(name);
    }

    static String lastQuestion() {
        var messages = groq.lastChatRequest().getAsJsonArray("messages");
        return messages.get(messages.size() - 1).getAsJsonObject().get("content").getAsString();
    }

    @Test
    void utteranceIsTranscribedAskedAndSpoken() throws Exception {
        Path reply = speaker("odpowiedz.wav");
        int before = groq.requests();
        play("mowa.wav", 0.3, 1.26);
        assertTrue(await(() -> groq.requests() >= before + 2), "transcribed and asked");
        // The stand-in describes the uploaded WAV: the tone, a little before it and the silence ending it.
        assertTrue(lastQuestion().matches("Nagranie 1\\.[5-9] s, glosno"), lastQuestion());
        assertEquals("whisper-large-v3-turbo", groq.lastSttModel());
        assertEquals("en", groq.lastSttLanguage());
        // 44 bytes is the WAV header; 8000 more bytes is about 0.18 s at 22050 Hz, 16-bit mono.
        assertTrue(await(() -> reply.toFile().length() > 44 + 8000), "the reply is spoken");
        assertEquals(before + 2, groq.requests(), "one transcription, one chat completion");
        GalvavoClient.tts().stop();
    }

    @Test
    void bargeInStopsSpeechAndQuietOrMutedSoundSendsNothing() throws Exception {
        TtsPlayer tts = GalvavoClient.tts();
        Path sentence = speaker("dlugie.wav");
        tts.speak("To jest bardzo dlugie zdanie, ktore gracz przerwie. ".repeat(6));
        assertTrue(await(() -> sentence.toFile().length() > 44 + 8000), "speech is playing");
        int before = groq.requests();
        play("przerwanie.wav", 0.3, 1.0);
        assertTrue(await(() -> !tts.isSpeaking()), "barge-in stopped the speech");
        // Under 5 s of sound: 44100 bytes per second after the 44-byte header.
        assertTrue(sentence.toFile().length() < 44 + 44100 * 5, "cut short");
        // The interruption is an utterance too: asked, and its reply spoken (then silenced here).
        assertTrue(await(() -> groq.requests() == before + 2 && tts.isSpeaking()), "the interruption is asked");
        tts.stop();

        int after = groq.requests();
        // The RMS of a sine is its amplitude divided by √2: 0.01 / 1.414 ≈ 0.007.
        play("cicho.wav", 0.01, 1.0); // RMS 0.007, below micSensitivity 0.02
        // Nothing can be awaited here, so the wait outlasts the 2.1 s clip.
        Thread.sleep(2500);
        assertEquals(after, groq.requests(), "quiet sound sends nothing");

        Config.get().muted = true;
        play("wyciszony.wav", 0.3, 1.0);
        Thread.sleep(2500);
        // Unmuted before asserting, so a failure here still leaves the shared config unmuted.
        Config.get().muted = false;
        assertEquals(after, groq.requests(), "muted sends nothing");
    }
}
