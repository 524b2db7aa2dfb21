/*
 * Keeps favourite detail entries as JSON strings in one preferences file. Reads go straight to the
 * file, while put and remove only stage edits in the shared editor until a caller commits it.
 * getInstance rebuilds the instance and its editor when the preferences object changes, which
 * drops any uncommitted edits.
 */
package zyldt;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabelix.zyldt.home.review.entry.Data2Entry;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * The favourite entries, kept in SharedPreferences under their keys. put and remove write into
 * {@link #store}; its commit() saves them.
 */
public class FavoriteStore {
    private static final String FILE = "file_review_like";
    private static FavoriteStore instance;
    public static SharedPreferences.Editor store;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private FavoriteStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized FavoriteStore getInstance() {
        SharedPreferences prefs = AppContext.get().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        if (instance == null || instance.prefs != prefs) {
            instance = new FavoriteStore(prefs);
            store = prefs.edit();
        }
        return instance;
    }

    /**
     * Staged edits that are not yet committed are not visible here.
     */
    public Set<String> getKeys() {
        return prefs.getAll().keySet();
    }

    public List<Data2Entry.DetailEntry> getAll() {
        List<Data2Entry.DetailEntry> entries = new ArrayList<>();
        // Copied into a TreeMap so entries come back sorted by key, e.g. "a2" before "b1", not in
        // the file's hash order.
        for (Object json : new TreeMap<>(prefs.getAll()).values()) {
            entries.add(gson.fromJson((String) json, Data2Entry.DetailEntry.class));
        }
        return entries;
    }

    public void put(Data2Entry.DetailEntry entry, String key) {
        store.putString(key, gson.toJson(entry));
    }

    public void remove(String key) {
        store.remove(key);
    }
}
