package com.videolib.libffmpeg;

/**
 * Stand-in for the ffmpeg library's command callback: told on the main thread whether the
 * command succeeded, then that it ended.
 */
public interface ExecuteCallback {
    void onSuccess(String output);

    void onFailure(String output);

    void onFinish();
}
