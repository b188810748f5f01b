package app.podcast;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * JSON model. Each annotation names the key read for its field.
 */
public class PodcastData {
    
    public class Podcast {
        @b.c.a.a.c("time")
        public Integer time; // date and time of podcast in EPOCH seconds
        @b.c.a.a.c("url")
        public String url;
        @b.c.a.a.c("author")
        public String author;
        @b.c.a.a.c("duration")
        public String duration;
        @b.c.a.a.c("id")
        public String id;
        /**
         * Index into titles, not the title text.
         */
        @b.c.a.a.c("title")
        public Integer titleIndex;
        @b.c.a.a.c("subtitle")
        public String subtitle;
        @b.c.a.a.c("summary")
        public String summary;
        /**
         * Not annotated and set at runtime. already is rebuilt from preferences by loadAlready.
         */
        public boolean summaryVisible = false; 
        public boolean already = false;
    }
    
    /**
     * Maps a group key to positions in podcasts. The keys in order are also positions in titles.
     */
    @b.c.a.a.c("index")
    public HashMap<Integer,ArrayList<Integer>> index;
    @b.c.a.a.c("order")
    public ArrayList<Integer> order;
    @b.c.a.a.c("titles")
    public ArrayList<String> titles;
    @b.c.a.a.c("podcasts")
    public ArrayList<Podcast> podcasts;
    
    /**
     * Podcast id to podcast time, persisted as JSON under "already" in the "prefs" file. Only key
     * presence is read back.
     */
    public Hashtable<String,Integer> positions = new Hashtable<String,Integer>();
    
    /**
     * Flags the podcast and rewrites the whole table to preferences on the calling thread.
     */
    public void markAlreadyAndSave(Context context, Podcast podcast) {
        podcast.already = true;
        positions.put(podcast.id, podcast.time);
        
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences("prefs", 0).edit();
                    
        b.c.a.m g = new b.c.a.m();
        // serialize the positions table as JSON
        Hashtable<String,Integer> positions = this.positions;
        String positionsString;
        // A null table is written as a JSON null rather than skipped.
        if (positions == null) {
            b.c.a.r nullElement = b.c.a.r.a;
            StringWriter writer = new StringWriter();
            try {
                g.a(nullElement, g.a(a.a.a.a.c.a(writer)));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            positionsString = writer.toString();
        } else {
            Class positionsClass = positions.getClass();
            StringWriter writer = new StringWriter();
            try {
                g.a(positions, positionsClass, g.a(a.a.a.a.c.a(writer)));
            } catch (IOException e) {
                throw new b.c.a.q(e);
            }
            positionsString = writer.toString();
        }
        prefsEditor.putString("already", positionsString);
        // commit writes synchronously before returning.
        prefsEditor.commit();
    }
    
    public void loadAlready(Context context) {
        try {
            String positionsString = context.getSharedPreferences("prefs", 0).getString("already", "");
            // Nothing saved yet, so the flags stay as they are.
            if (positionsString == "") return;
            b.c.a.m g = new b.c.a.m();
            // The current table's runtime class is the target type, so positions must be non-null
            // here. The result replaces the table wholesale.
            positions = g.a(positionsString, positions.getClass());
            // Flags are only ever set here, never cleared. podcasts must already be loaded.
            for (Podcast podcast : podcasts) {
                if (positions.containsKey(podcast.id)) {
                    podcast.already = true;
                }
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }
    
}
