package com.videolib.libffmpeg;

import java.io.File;

/**
 * Stand-in for the ffmpeg library's file helpers: the output folder, deleting a file and a
 * file's length in ms, read with the machine's ffprobe program (0 when unreadable).
 */
public class FileUtils {
    public static File outputDir = new File(System.getProperty("java.io.tmpdir"), "libffmpeg");

    public static boolean delete(File file) {
        return file.delete();
    }

    public static int getDuration(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).start();
            String seconds = FFmpeg.read(process.getInputStream()).trim();
            process.waitFor();
            return (int) Math.round(Double.parseDouble(seconds) * 1000);
        } catch (Exception ex) {
            return 0;
        }
    }
}
