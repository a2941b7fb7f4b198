/*
 * Immutable category built from an API category object, where optInt and optString turn missing
 * fields into 0 and empty strings. It is Parcelable so it can ride in an intent to the category
 * screen. Its slug is what incoming links are matched against.
 */
package com.galmedex.hobilendik.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A category, with the API's fields id, post_count, slug, title and description.
 */
public class KatItem implements Parcelable {

    private final int id;
    private final int postCount;
    private final String slug;
    private final String title;
    private final String description;

    /**
     * Public so a category can be built without JSON; fromJSON and the CREATOR both go through
     * this constructor.
     */
    public KatItem(int id, int postCount, String slug, String title, String description) {
        this.id = id;
        this.postCount = postCount;
        this.slug = slug;
        this.title = title;
        this.description = description;
    }

    public static KatItem fromJSON(JSONObject json) {
        return new KatItem(json.optInt("id"), json.optInt("post_count"), json.optString("slug"),
                json.optString("title"), json.optString("description"));
    }

    public int getId() {
        return id;
    }

    public int getPostCount() {
        return postCount;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in constructor order, and createFromParcel reads them back in that
        // same order, relying on left-to-right argument evaluation.
        dest.writeInt(id);
        dest.writeInt(postCount);
        dest.writeString(slug);
        dest.writeString(title);
        dest.writeString(description);
    }

    public static final Creator<KatItem> CREATOR = new Creator<KatItem>() {
        @Override
        public KatItem createFromParcel(Parcel source) {
            return new KatItem(source.readInt(), source.readInt(), source.readString(), source.readString(),
                    source.readString());
        }

        @Override
        public KatItem[] newArray(int size) {
            return new KatItem[size];
        }
    };
}
