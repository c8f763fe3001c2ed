package com.gardavia.photoslide;

import android.app.Application;

public class MyApplication extends Application {

    // Which screen is showing; ActEditSong is 6.
    public static int screenId;
}
