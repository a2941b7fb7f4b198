/*
 * A post built only through fromJSON, which keeps the raw JSON text next to the parsed fields.
 * That same text can then be parcelled or stored as a favourite and parsed again later. id and
 * title are required, while other strings become null when missing. The favourite flag is read
 * from FavoritesDb on every parse, changed in memory by setFaved, and persisted only by save.
 */
package com.galmedex.hobilendik.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A post, read from the API's post object. It is parcelled and saved as that JSON; whether it is
 * a favourite comes from the saved favourites.
 */
public class FeedItem implements Parcelable {

    private String json;
    private int id;
    private String title;
    private String url;
    private String shortUrl;
    private String image;
    private String html;
    private int commentCount;
    private final ArrayList<Comment> comments = new ArrayList<Comment>();
    private Author author;
    private boolean faved;

    public static FeedItem fromJSON(JSONObject json) throws JSONException {
        FeedItem item = new FeedItem();
        // Kept verbatim because writeToParcel and save use this text, so a round trip re-parses it
        // and recovers every field.
        item.json = json.toString();
        // getInt and getString throw JSONException when id or title is missing or not convertible,
        // which fails the whole parse.
        item.id = json.getInt("id");
        item.title = json.getString("title");
        item.url = optString(json, "url");
        item.shortUrl = optString(json, "short_url");
        item.image = optString(json, "thumbnail");
        item.html = optString(json, "content");
        // optInt yields 0 when comment_count is absent.
        item.commentCount = json.optInt("comment_count");
        JSONArray comments = json.optJSONArray("comments");
        for (int i = 0; comments != null && i < comments.length(); i++) {
            // getJSONObject throws if an entry is not an object, so one malformed comment fails
            // the whole post.
            item.comments.add(Comment.fromJSON(comments.getJSONObject(i)));
        }
        JSONObject author = json.optJSONObject("author");
        if (author != null) {
            item.author = new Author(author.optString("name"), author.optString("description"));
        }
        // This query runs on every parse, including in getFavorites and when a parcel is read, so
        // the flag reflects the database at that moment.
        item.faved = FavoritesDb.get().contains(item.id);
        return item;
    }

    /** The value, or null when the key is missing or JSON null. */
    private static String optString(JSONObject json, String key) {
        // Plain optString would turn JSON null into the string "null"; isNull catches both a
        // missing key and a JSON null.
        return json.isNull(key) ? null : json.optString(key);
    }

    /** The saved favourites, the last saved first. */
    public static ArrayList<FeedItem> getFavorites() throws JSONException {
        ArrayList<FeedItem> posts = new ArrayList<FeedItem>();
        for (String post : FavoritesDb.get().all()) {
            // One stored row that no longer parses throws and aborts the whole list.
            posts.add(fromJSON(new JSONObject(post)));
        }
        return posts;
    }

    /** Saves the favourite flag: a faved post is stored, an unfaved one removed. */
    public void save() {
        if (faved) {
            FavoritesDb.get().put(id, json);
        } else {
            FavoritesDb.get().remove(id);
        }
    }

    public int get_id() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getShort_url() {
        return shortUrl;
    }

    /** The featured image's URL, or null. */
    public String getImage() {
        return image;
    }

    public String getHTML() {
        return html;
    }

    public int getComment_count() {
        return commentCount;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public Author getAuthor() {
        return author;
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel source) {
            try {
                return fromJSON(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
