/*
 * Recycler adapter with two lists: songs, the full list passed in, and shown, the rows on screen.
 * filter rebuilds shown from songs, binding tags each row with its SongInfo, and a tap maps that
 * tag back to its index in songs for the screen's selectSong.
 */
package com.gardavia.photoslide.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardavia.photoslide.model.SongInfo;

import java.util.ArrayList;

import video.photo.montage.music.sowar.R;

/**
 * The song rows, each showing its title; a tap selects that song by its place in the full list,
 * also while the rows are filtered.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.Holder> implements View.OnClickListener {
    private final LayoutInflater inflater;
    private final ActEditSong editor;
    /**
     * The caller's own list, kept by reference; its indices are what selectSong receives.
     */
    private final ArrayList<SongInfo> songs;
    private final ArrayList<SongInfo> shown;

    SongAdapter(Context context, Activity activity, ArrayList<SongInfo> songs, ActEditSong editor) {
        inflater = LayoutInflater.from(context);
        this.editor = editor;
        this.songs = songs;
        // A separate list, so filtering never changes songs; it starts with every song in the
        // caller's order.
        shown = new ArrayList<>(songs);
    }

    // Keeps the rows whose title holds the text, case aside; an empty text keeps all.
    static void filter(SongAdapter adapter, String text) {
        adapter.shown.clear();
        for (SongInfo song : adapter.songs) {
            if (song.title.toLowerCase().contains(text.toLowerCase())) {
                adapter.shown.add(song);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = inflater.inflate(R.layout.song_item, parent, false);
        // One listener, the adapter itself, serves every row.
        row.setOnClickListener(this);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SongInfo song = shown.get(position);
        // The tag carries the song, so the shared click handler knows which song a recycled row
        // shows now.
        holder.itemView.setTag(song);
        ((TextView) holder.itemView).setText(song.title);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public void onClick(View row) {
        // SongInfo keeps Object's equals, so indexOf finds the tapped object itself; if a filter
        // leaves only the third song, its row 0 selects index 2.
        editor.selectSong(songs.indexOf(row.getTag()), true);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View row) {
            super(row);
        }
    }
}
