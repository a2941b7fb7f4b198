/*
 * RecyclerView adapter over a list it shares with its owner rather than copies, so the owner
 * changes that list and then notifies the adapter. Each row binds the post's title and loads its
 * thumbnail through the app's shared Volley ImageLoader. Each ViewHolder listens for taps on its
 * whole row and passes the post at its current position to the OnFeedItemClickListener.
 */
package com.galmedex.hobilendik.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.app.AppController;
import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.listener.OnFeedItemClickListener;

import java.util.ArrayList;

/**
 * Shows each post's image and title; a tap hands the post to the listener.
 */
public class PostAdapter extends RecyclerView.Adapter<PostAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<FeedItem> posts;
    private final OnFeedItemClickListener listener;

    public PostAdapter(Context context, ArrayList<FeedItem> posts, OnFeedItemClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.posts = posts;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FeedItem post = posts.get(position);
        holder.title.setText(post.getTitle());
        // Loading goes through the app-wide loader, so thumbnails share its memory cache and
        // request queue; a null URL leaves the placeholder set in ViewHolder.
        holder.image.setImageUrl(post.getImage(), AppController.getInstance().getImageLoader());
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final NetworkImageView image;
        final TextView title;

        ViewHolder(View view) {
            super(view);
            image = (NetworkImageView) view.findViewById(R.id.post_image);
            image.setDefaultImageResId(R.drawable.placeholder);
            title = (TextView) view.findViewById(R.id.post_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reads the position at tap time, which keeps the tap on the right
            // post after items have shifted.
            listener.onItemClick(posts.get(getAdapterPosition()));
        }
    }
}
