package com.videolib.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ffmpeg library's command runner: runs the command with the machine's ffmpeg
 * program off the main thread and reports to the callback on the main thread.
 */
public class FFmpeg {

    public static FFmpeg getInstance(Context context) {
        return new FFmpeg();
    }

    public void execute(final String[] cmd, final ExecuteCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
                args.addAll(Arrays.asList(cmd));
                String output;
                boolean ok;
                try {
                    Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                    output = read(process.getInputStream());
                    ok = process.waitFor() == 0;
                } catch (Exception ex) {
                    output = String.valueOf(ex);
                    ok = false;
                }
                final String result = output;
                final boolean success = ok;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                        callback.onFinish();
                    }
                });
            }
        }.start();
    }

    static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }
}
