package com.gardavia.photoslide.activity;

/**
 * The main screen is not part of this project; other screens read only its exit flag.
 */
public class ActMain {

    // Once set, every screen that resumes closes itself.
    public static boolean exitRequested;
}
