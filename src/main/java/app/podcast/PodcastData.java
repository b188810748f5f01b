/*
 * Gson model of the podcast feed plus the locally stored record of podcasts marked already. Groups
 * follow order, and each value in order is both a key into index, whose list holds positions in
 * podcasts, and a position in titles. positions maps each podcast id to its time and is saved as
 * JSON in shared preferences; loadAlready reads it back and flags each podcast whose id is in it.
 */
package app.podcast;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class PodcastData {
    
    public class Podcast {
        @SerializedName("time")
        public Integer time; // date and time of podcast in EPOCH seconds
        @SerializedName("url")
        public String url;
        @SerializedName("author")
        public String author;
        @SerializedName("duration")
        public String duration;
        @SerializedName("id")
        public String id;
        /**
         * Mapped from the JSON field title, but it holds an index into titles rather than the
         * text.
         */
        @SerializedName("title")
        public Integer titleIndex;
        @SerializedName("subtitle")
        public String subtitle;
        @SerializedName("summary")
        public String summary;
        /**
         * Client-side flags: summaryVisible follows row clicks, and already is set by
         * markAlreadyAndSave or loadAlready.
         */
        public boolean summaryVisible = false; 
        public boolean already = false;
    }
    
    @SerializedName("index")
    public HashMap<Integer,ArrayList<Integer>> index;
    @SerializedName("order")
    public ArrayList<Integer> order;
    @SerializedName("titles")
    public ArrayList<String> titles;
    @SerializedName("podcasts")
    public ArrayList<Podcast> podcasts;
    
    public Hashtable<String,Integer> positions = new Hashtable<String,Integer>();
    
    public void markAlreadyAndSave(Context context, Podcast podcast) {
        podcast.already = true;
        // Marking the same id again overwrites its entry, so the table holds one time per id.
        positions.put(podcast.id, podcast.time);
        
        // Mode 0 is private; the whole table is rewritten on each mark, and commit writes it
        // synchronously before returning.
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("prefs", 0).edit();
                    
        Gson g = new Gson();
        // serialize the positions table as JSON
        prefsEditor.putString("already", g.toJson(positions));
        prefsEditor.commit();
    }
    
    public void loadAlready(Context context) {
        try {
            String positionsString = context.getSharedPreferences("prefs", 0).getString("already", "");
            if (positionsString == "") return;
            Gson g = new Gson();
            // A parse failure throws before the assignment, so positions stays as it was and the
            // catch below prints the error.
            positions = g.fromJson(positionsString, positions.getClass());
            // Only sets flags, so podcasts missing from the table keep their current value;
            // podcasts must already be loaded.
            for (Podcast podcast : podcasts) {
                if (positions.containsKey(podcast.id)) {
                    podcast.already = true;
                }
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    
}
