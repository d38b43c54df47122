package com.galvavo.audio;

import com.galvavo.ai.GroqChat;
import com.galvavo.config.Config;
import com.galvavo.core.GalvavoClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sluch GALVAVO: a daemon thread reads the microphone in ~30 ms frames, finds utterances by level
 * (with barge-in over GALVAVO's own speech) and hands each one, as a WAV, to GroqChat for
 * transcription and a voice question.
 */
@Environment(EnvType.CLIENT)
public class MicCapture {

    private static final Logger LOGGER = LoggerFactory.getLogger("galvavo-mic");
    /**
     * 16 kHz, 16-bit, mono, signed, little-endian; rms() and wav() rely on this layout.
     */
    private static final AudioFormat FORMAT = new AudioFormat(16000f, 16, 1, true, false);
    /**
     * 480 samples of 2 bytes: 960 bytes per frame.
     */
    private static final int FRAME_BYTES = 480 * 2;   // 30 ms at 16 kHz
    /**
     * 5 frames, 150 ms, so the start of the first word is not clipped.
     */
    private static final int PRE_ROLL_FRAMES = 5;     // kept before the first speech frame
    private static final int MIN_SPEECH_FRAMES = 5;   // fewer speech frames is a click, dropped

    private final GroqChat chat;
    /** One utterance at a time: transcription and asking run here, in order. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "galvavo-stt");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running = false;

    public MicCapture(GroqChat chat) {
        this.chat = chat;
    }

    public synchronized void start() {
        if (running) return;
        // Counts as started even if the microphone then fails, so the tick does not retry it.
        running = true;
        Thread t = new Thread(this::listen, "galvavo-mic");
        t.setDaemon(true);
        t.start();
    }

    public boolean isRunning() {
        return running;
    }

    private void listen() {
        TargetDataLine line;
        try {
            line = AudioSystem.getTargetDataLine(FORMAT);
            line.open(FORMAT);
            line.start();
        } catch (Exception e) {
            LOGGER.warn("Brak mikrofonu, rozmowa glosowa wylaczona: {}", e.toString());
            return;
        }
        LOGGER.info("Mikrofon nasluchuje.");
        byte[] frame = new byte[FRAME_BYTES];
        ArrayDeque<byte[]> preRoll = new ArrayDeque<>();
        ByteArrayOutputStream utterance = null;
        int speechFrames = 0;
        int silentFrames = 0;
        try {
            // A short read ends listening for good.
            while (line.read(frame, 0, FRAME_BYTES) == FRAME_BYTES) {
                // Settings are read per frame, so the settings screen's sliders apply at once.
                Config cfg = Config.get();
                // Muting discards a half-captured utterance and the pre-roll.
                if (cfg.muted) {
                    utterance = null;
                    preRoll.clear();
                    continue;
                }
                TtsPlayer tts = GalvavoClient.tts();
                boolean speaking = tts != null && tts.isSpeaking();
                // Over GALVAVO's own voice only louder sound counts, so its echo is not taken as speech.
                float threshold = speaking ? cfg.micSensitivity * cfg.bargeInThreshold : cfg.micSensitivity;
                boolean speech = rms(frame) > threshold;
                // stop() clears the queue, so on the next frame the threshold drops back.
                if (speech && speaking) tts.stop(); // barge-in
                if (utterance == null) {
                    if (speech) {
                        utterance = new ByteArrayOutputStream();
                        for (byte[] f : preRoll) utterance.writeBytes(f);
                        preRoll.clear();
                        utterance.writeBytes(frame);
                        speechFrames = 1;
                        silentFrames = 0;
                    } else {
                        // Cloned because frame is reused by the next read.
                        preRoll.addLast(frame.clone());
                        if (preRoll.size() > PRE_ROLL_FRAMES) preRoll.removeFirst();
                    }
                    continue;
                }
                // Silent frames are kept too, so the trailing pause goes into the WAV.
                utterance.writeBytes(frame);
                if (speech) {
                    speechFrames++;
                    silentFrames = 0;
                } else if (++silentFrames >= cfg.silenceFramesToEnd) {
                    // Only loud frames count, not pre-roll or silence.
                    if (speechFrames >= MIN_SPEECH_FRAMES) submit(utterance.toByteArray());
                    utterance = null;
                }
            }
            LOGGER.warn("Mikrofon przestal dawac dzwiek.");
        } catch (Exception e) {
            LOGGER.error("Blad nasluchu mikrofonu", e);
        }
    }

    /** Transcribes the utterance and asks its text as a voice question, off the client thread. */
    private void submit(byte[] pcm) {
        worker.execute(() -> {
            try {
                String text = chat.transcribe(wav(pcm));
                // An empty result from transcribe (error or no key) asks nothing.
                if (text == null || text.isBlank()) return;
                LOGGER.info("Uslyszano: {}", text);
                chat.ask(text.strip()).join();
            } catch (Exception e) {
                LOGGER.warn("Nie udalo sie obsluzyc wypowiedzi: {}", e.toString());
            }
        });
    }

    private static byte[] wav(byte[] pcm) throws java.io.IOException {
        // 44 is the size of a plain WAV header.
        ByteArrayOutputStream out = new ByteArrayOutputStream(pcm.length + 44);
        // Length in sample frames: 2 bytes each for mono 16-bit.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), FORMAT, pcm.length / 2),
                AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** Level of a 16-bit LE frame, 0..1. */
    private static double rms(byte[] frame) {
        double sum = 0;
        for (int i = 0; i + 1 < frame.length; i += 2) {
            // Low byte masked, high byte sign-extended, e.g. 0x00, 0x80 gives -32768, i.e. -1.0.
            double s = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8)) / 32768.0;
            sum += s * s;
        }
        return Math.sqrt(sum / (frame.length / 2));
    }
}
