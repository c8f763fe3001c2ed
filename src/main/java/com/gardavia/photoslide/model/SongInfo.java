/*
 * Plain holder of one song's id, title, path, length and display name.
 */
package com.gardavia.photoslide.model;

public class SongInfo {
    public long id;
    public String title;
    public String path;
    public long duration;
    public String displayName;
}
