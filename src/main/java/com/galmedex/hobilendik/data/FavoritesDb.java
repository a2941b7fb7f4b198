/*
 * SQLite store of favourite posts: one row per post id, holding the post's JSON text and the time
 * it was saved in milliseconds. A single helper is kept for the current application context.
 * FeedItem uses contains to set its flag, put and remove to save that flag, and all to rebuild the
 * favourites list with the newest first.
 */
package com.galmedex.hobilendik.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galmedex.hobilendik.app.AppController;

import java.util.ArrayList;

/**
 * The favourite posts: one table of post ids and the post's JSON as the API gave it.
 */
class FavoritesDb extends SQLiteOpenHelper {

    private static FavoritesDb instance;
    private final Context context;

    private FavoritesDb(Context context) {
        super(context, "favorites.db", null, 1);
        this.context = context;
    }

    /** The helper of the running application. */
    static synchronized FavoritesDb get() {
        // The helper is rebuilt whenever the context it holds is no longer the current application
        // context object, so it never keeps a stale one.
        if (instance == null || instance.context != AppController.getAppContext()) {
            instance = new FavoritesDb(AppController.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorites (id INTEGER PRIMARY KEY, json TEXT NOT NULL, saved INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    boolean contains(int id) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM favorites WHERE id = ?",
                new String[]{Integer.toString(id)});
        try {
            // moveToFirst is true only when a row with this id exists; the finally block closes
            // the cursor on both paths.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    void put(int id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", json);
        values.put("saved", System.currentTimeMillis());
        // CONFLICT_REPLACE makes saving an existing id overwrite its JSON and refresh its saved
        // time, which moves it to the top of all.
        getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void remove(int id) {
        getWritableDatabase().delete("favorites", "id = ?", new String[]{Integer.toString(id)});
    }

    /** The saved posts' JSON, the last saved first. */
    ArrayList<String> all() {
        ArrayList<String> posts = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT json FROM favorites ORDER BY saved DESC", null);
        try {
            while (cursor.moveToNext()) {
                posts.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return posts;
    }
}
