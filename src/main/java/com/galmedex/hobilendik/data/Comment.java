/*
 * Immutable comment of a post, made by fromJSON from a comment object's name, date and content; a
 * missing field becomes an empty string. It is Parcelable so that lists of comments can travel in
 * fragment arguments.
 */
package com.galmedex.hobilendik.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One comment of a post, as the comments list shows it.
 */
public class Comment implements Parcelable {

    private final String name;
    private final String date;
    private final String content;

    private Comment(String name, String date, String content) {
        this.name = name;
        this.date = date;
        this.content = content;
    }

    static Comment fromJSON(JSONObject json) {
        return new Comment(json.optString("name"), json.optString("date"), json.optString("content"));
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    /** The comment's text as HTML. */
    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in the order the CREATOR reads them back; changing one
        // side alone would swap the fields.
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(content);
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads land on name, date and
            // content in turn.
            return new Comment(source.readString(), source.readString(), source.readString());
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
