package com.audio.soundfile;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the audio decoder library: the machine's ffmpeg program decodes the file to mono
 * 16-bit samples at 44.1 kHz, cut into frames of 1152 samples, each with its gain (RMS).
 */
public class SoundFile {
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1152;
    private int[] frameGains = new int[64];
    private int numFrames;
    private long fileSize;

    public static SoundFile create(String path) throws IOException {
        Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", path,
                "-f", "s16le", "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE), "-")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        SoundFile soundFile = new SoundFile();
        soundFile.fileSize = new File(path).length();
        soundFile.read(process.getInputStream());
        try {
            if (process.waitFor() != 0 || soundFile.numFrames == 0) {
                throw new IOException("Cannot decode " + path);
            }
        } catch (InterruptedException ex) {
            throw new IOException(ex);
        }
        return soundFile;
    }

    private void read(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] frame = new byte[SAMPLES_PER_FRAME * 2];
        while (true) {
            try {
                in.readFully(frame);
            } catch (EOFException ex) {
                return;
            }
            double sum = 0;
            for (int i = 0; i < frame.length; i += 2) {
                int sample = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8));
                sum += (double) sample * sample;
            }
            if (numFrames == frameGains.length) {
                frameGains = java.util.Arrays.copyOf(frameGains, numFrames * 2);
            }
            frameGains[numFrames++] = (int) Math.sqrt(sum / SAMPLES_PER_FRAME);
        }
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    // The frame's place in the source file, taking the file's bytes as spread evenly over its
    // frames; -1 past the last frame.
    public int getFrameOffset(int frame) {
        return frame > numFrames ? -1 : (int) (fileSize * frame / numFrames);
    }
}
