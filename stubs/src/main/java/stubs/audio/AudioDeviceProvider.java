// Stand-in for the microphone and speaker (this machine has no sound card): one Java Sound mixer.
// Microphone: a capture line that plays the WAV named by system property `stubs.mic` (looked at on
// each read, so naming another file plays it at once), converted to the line's format, then
// silence; paced in real time from start(). Speaker: a playback line that takes what is written at
// its format's real-time rate (write blocks while the buffer is full) and appends what it plays to
// the WAV named by `stubs.speaker` (header kept valid); stop()/flush() drop what is queued.
package stubs.audio;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import javax.sound.sampled.*;
import javax.sound.sampled.spi.MixerProvider;

public class AudioDeviceProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Stand-in audio", "stubs", "stand-in microphone and speaker", "1") {};
    static final AudioFormat ANY_RATE = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, -1, 16, 1, 2, -1, false);
    static final DataLine.Info MIC = new DataLine.Info(TargetDataLine.class, ANY_RATE), SPEAKER = new DataLine.Info(SourceDataLine.class, ANY_RATE);
    static final Device MIXER = new Device();

    @Override public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] {INFO}; }

    @Override public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(INFO)) return MIXER;
        throw new IllegalArgumentException("not this provider's mixer: " + info);
    }

    /** Any line: no controls, no listeners. */
    abstract static class Plain implements Line {
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type t) { return false; }
        public Control getControl(Control.Type t) { throw new IllegalArgumentException("no controls"); }
        /**
         * Listeners are dropped, so no open, start, stop or close event ever reaches them, whereas
         * Java Sound lines notify their listeners of each such status change.
         */
        public void addLineListener(LineListener l) {}
        public void removeLineListener(LineListener l) {}
    }

    /** The mixer: a new microphone or speaker line per request. */
    static class Device extends Plain implements Mixer {
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] {SPEAKER}; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[] {MIC}; }
        public Line.Info[] getSourceLineInfo(Line.Info i) { return SPEAKER.matches(i) ? getSourceLineInfo() : new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info i) { return MIC.matches(i) ? getTargetLineInfo() : new Line.Info[0]; }
        public boolean isLineSupported(Line.Info i) { return i.matches(SPEAKER) || i.matches(MIC); }
        public Line getLine(Line.Info i) {
            if (!isLineSupported(i)) throw new IllegalArgumentException("unsupported line: " + i);
            AudioFormat f = i instanceof DataLine.Info d && d.getFormats().length > 0 ? d.getFormats()[0] : null;
            f = f != null && f.getSampleRate() > 0 ? f : new AudioFormat(16000f, 16, 1, true, false);
            return i.matches(MIC) ? new MicLine(f) : new SpeakerLine(f);
        }
        public int getMaxLines(Line.Info i) { return isLineSupported(i) ? AudioSystem.NOT_SPECIFIED : 0; }
        /**
         * No lines are ever reported as open, even while microphone or speaker lines are in use; a
         * Java Sound mixer lists the lines currently open on it.
         */
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] l, boolean b) { throw new IllegalArgumentException(); }
        public void unsynchronize(Line[] l) { throw new IllegalArgumentException(); }
        public boolean isSynchronizationSupported(Line[] l, boolean b) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        /**
         * Opening and closing the mixer do nothing and it always reports itself open, unlike a
         * Java Sound mixer, which stays closed until it is opened.
         */
        public void open() {}
        public void close() {}
        public boolean isOpen() { return true; }
    }

    /** Shared by both lines: format, state, position, a stop/flush count. */
    abstract static class BaseLine extends Plain implements DataLine {
        AudioFormat format;
        int bufferSize;
        boolean open, running;
        long moved;      // bytes played or captured
        int interrupts;  // bumped by stop/flush so a blocked call returns

        BaseLine(AudioFormat f) { format = f; }

        long bytesFor(long nanos) { return (long) (nanos / 1e9 * format.getFrameRate()) * format.getFrameSize(); }
        /** Waits a little for the clock; an interrupted thread ends the blocking call. */
        void pause() {
            try { wait(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); interrupts++; }
        }

        public synchronized void open(AudioFormat f, int size) {
            if (!f.matches(ANY_RATE)) throw new IllegalArgumentException("unsupported format: " + f);
            format = f;
            bufferSize = size > 0 ? size - size % f.getFrameSize() : (int) bytesFor(500_000_000L);
            opened();
            open = true;
        }
        public void open(AudioFormat f) { open(f, AudioSystem.NOT_SPECIFIED); }
        public void open() { open(format); }
        abstract void opened();
        public synchronized void close() { stop(); open = false; notifyAll(); }
        public synchronized void flush() { interrupts++; notifyAll(); }
        public synchronized boolean isOpen() { return open; }
        public synchronized boolean isRunning() { return running; }
        public synchronized boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return bufferSize; }
        public synchronized int getFramePosition() { return (int) getLongFramePosition(); }
        /**
         * For the microphone, moved counts only what read has handed out or flush has skipped, so
         * frames captured but still waiting are left out; Java Sound's frame position counts the
         * frames captured since the line was opened.
         */
        public synchronized long getLongFramePosition() { return moved / format.getFrameSize(); }
        public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
    }

    /** Microphone: stream position `moved` reads the WAV from soundStart on, then silence. */
    static class MicLine extends BaseLine implements TargetDataLine {
        String path;         // the file playing, "" for none
        byte[] sound = {};
        long soundStart;     // stream position where the file began
        long startNanos, capturedBefore;

        MicLine(AudioFormat f) { super(f); }
        public Line.Info getLineInfo() { return MIC; }
        void opened() { path = null; }

        long captured() { return running ? capturedBefore + bytesFor(System.nanoTime() - startNanos) : capturedBefore; }

        public synchronized void start() { if (!running) { startNanos = System.nanoTime(); running = true; notifyAll(); } }
        public synchronized void stop() { capturedBefore = captured(); running = false; interrupts++; notifyAll(); }
        @Override public synchronized void flush() { moved = Math.max(moved, captured()); super.flush(); }
        public synchronized void drain() {}
        public synchronized int available() { return (int) Math.min(bufferSize, Math.max(0, captured() - moved)); }

        public synchronized int read(byte[] b, int off, int len) {
            len -= len % format.getFrameSize();
            int done = 0, was = interrupts;
            while (done < len && open && running && interrupts == was) {
                int n = (int) Math.min(len - done, captured() - moved);
                if (n <= 0) { pause(); continue; }
                load();
                for (int i = 0; i < n; i++) {
                    long p = moved + i - soundStart;
                    b[off + done + i] = p >= 0 && p < sound.length ? sound[(int) p] : 0;
                }
                done += n;
                moved += n;
            }
            return done;
        }

        /** Starts the file named by `stubs.mic` when it is not the one playing. */
        void load() {
            String p = System.getProperty("stubs.mic", "");
            if (p.equals(path)) return;
            path = p;
            sound = new byte[0];
            soundStart = moved;
            if (p.isEmpty()) return;
            try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(p))) {
                AudioInputStream conv = in.getFormat().matches(format) ? in : AudioSystem.getAudioInputStream(format, in);
                sound = conv.readAllBytes();
            } catch (IOException | UnsupportedAudioFileException | IllegalArgumentException e) {
                System.err.println("[stand-in mic] " + p + ": " + e);
            }
        }
    }

    /** Speaker: a queue drained at the format's rate into the file. */
    static class SpeakerLine extends BaseLine implements SourceDataLine {
        byte[] queue;
        int queued;
        long clockNanos, clockBytes;  // start of the current unbroken playback, bytes played since
        RandomAccessFile file;

        SpeakerLine(AudioFormat f) { super(f); }
        public Line.Info getLineInfo() { return SPEAKER; }

        void opened() {
            queue = new byte[bufferSize];
            queued = 0;
            String p = System.getProperty("stubs.speaker", "");
            if (p.isEmpty()) return;
            try {
                file = new RandomAccessFile(p, "rw");
                if (file.length() < 44) {
                    AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(new byte[0]), format, 0),
                            AudioFileFormat.Type.WAVE, new File(p));
                }
            } catch (IOException e) { System.err.println("[stand-in speaker] " + e); }
        }

        /** Plays (moves to the file) what is due since the clock started. */
        void play() {
            if (!running || queued == 0) { clockNanos = System.nanoTime(); clockBytes = 0; return; }
            int n = (int) Math.min(queued, bytesFor(System.nanoTime() - clockNanos) - clockBytes);
            if (n <= 0) return;
            if (file != null) {
                try {
                    long len = file.length();
                    file.seek(len);
                    file.write(queue, 0, n);
                    file.seek(4); file.writeInt(Integer.reverseBytes((int) (len + n - 8)));
                    file.seek(40); file.writeInt(Integer.reverseBytes((int) (len + n - 44)));
                } catch (IOException e) { System.err.println("[stand-in speaker] " + e); }
            }
            System.arraycopy(queue, n, queue, 0, queued - n);
            queued -= n;
            clockBytes += n;
            moved += n;
        }

        public synchronized int write(byte[] b, int off, int len) {
            len -= len % format.getFrameSize();
            int done = 0, was = interrupts;
            while (done < len && open && interrupts == was) {
                play();
                int n = Math.min(len - done, bufferSize - queued);
                if (n <= 0) { pause(); continue; }
                System.arraycopy(b, off + done, queue, queued, n);
                queued += n;
                done += n;
            }
            return done;
        }

        public synchronized void drain() {
            int was = interrupts;
            while (open && running && interrupts == was && queued > 0) { play(); pause(); }
        }
        public synchronized void start() { if (!running) { running = true; play(); notifyAll(); } }
        /**
         * Stopping discards every queued byte here; Java Sound's DataLine.stop keeps buffered
         * data, so a later start resumes where it left off.
         */
        public synchronized void stop() { play(); running = false; queued = 0; interrupts++; notifyAll(); }
        @Override public synchronized void flush() { queued = 0; super.flush(); }
        @Override public synchronized void close() {
            super.close();
            try { if (file != null) file.close(); } catch (IOException ignored) {}
            file = null;
        }
        @Override public synchronized boolean isActive() { play(); return running && queued > 0; }
        public synchronized int available() { play(); return bufferSize - queued; }
    }
}
