package com.videolib.libffmpeg;

import java.io.File;

/**
 * Stand-in for the ffmpeg library's file helpers: d is the output folder, a deletes a file and
 * c gives a file's length in ms, read with the machine's ffprobe program (0 when unreadable).
 */
public class j {
    public static File d = new File(System.getProperty("java.io.tmpdir"), "libffmpeg");

    public static boolean a(File file) {
        return file.delete();
    }

    public static int c(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "csv=p=0", path).start();
            String seconds = e.read(process.getInputStream()).trim();
            process.waitFor();
            return (int) Math.round(Double.parseDouble(seconds) * 1000);
        } catch (Exception ex) {
            return 0;
        }
    }
}
