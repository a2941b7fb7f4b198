/*
 * Fragment that shows posts in a staggered grid, with the API method name and optional extra
 * parameters taken from its arguments. The posts list belongs to the fragment and is shared with
 * the PostAdapter, so it survives view recreation, and a new view requests again only while the
 * list is empty. Responses and errors both end in showPosts or showMessage, which hide the
 * progress view. Subclasses can override load to fill the list from elsewhere and then call
 * showPosts themselves.
 */
package com.galmedex.hobilendik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.adapter.PostAdapter;
import com.galmedex.hobilendik.data.FeedItem;
import com.galmedex.hobilendik.listener.OnFeedItemClickListener;
import com.galmedex.hobilendik.util.ApiClient;
import com.galmedex.hobilendik.util.AppLog;
import com.galmedex.hobilendik.util.IntentFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the posts that an API method returns, e.g. "get_recent_posts". A tap opens the post.
 */
public class PostListFragment extends Fragment implements OnFeedItemClickListener,
        Response.Listener<JSONObject>, Response.ErrorListener {

    private final ArrayList<FeedItem> posts = new ArrayList<FeedItem>();
    private PostAdapter adapter;
    private View progress;
    private TextView message;

    /**
     * @param params further request parameters, or null
     */
    public static PostListFragment newInstance(String method, HashMap<String, String> params) {
        Bundle args = new Bundle();
        args.putString("method", method);
        // HashMap is Serializable, so either null or a map can be stored here, and load casts it
        // back.
        args.putSerializable("params", params);
        PostListFragment fragment = new PostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posts, container, false);
        progress = view.findViewById(R.id.post_list_progress);
        message = (TextView) view.findViewById(R.id.post_list_message);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.post_list);
        // The column count comes from a resource, so it can differ by screen configuration.
        list.setLayoutManager(new StaggeredGridLayoutManager(getResources().getInteger(R.integer.number_of_columns),
                StaggeredGridLayoutManager.VERTICAL));
        adapter = new PostAdapter(getActivity(), posts, this);
        list.setAdapter(adapter);
        if (posts.isEmpty()) {
            // load is overridable, so a subclass's own data source is used here as well.
            load();
        } else {
            // Posts kept from an earlier view are already in the shared list, so only the spinner
            // needs hiding.
            progress.setVisibility(View.GONE);
        }
        return view;
    }

    @SuppressWarnings("unchecked")
    void load() {
        // The fragment serves as both listeners, so each request ends in either onResponse or
        // onErrorResponse.
        new ApiClient(getActivity()).request(getArguments().getString("method"),
                (HashMap<String, String>) getArguments().getSerializable("params"), null, this, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            ArrayList<FeedItem> items = new ArrayList<FeedItem>();
            JSONArray postsJsonArray = response.getJSONArray("posts");
            for (int i = 0; i < postsJsonArray.length(); i++) {
                // One post that fails to parse sends the whole page to the fixed error message
                // rather than showing a partial list.
                items.add(FeedItem.fromJSON(postsJsonArray.getJSONObject(i)));
            }
            showPosts(items, "Bu bölümde henüz yazı yok.");
        } catch (JSONException e) {
            showMessage("Yazılar okunamadı.");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        showMessage(AppLog.getErrorMessage(error));
    }

    void showPosts(ArrayList<FeedItem> items, String emptyText) {
        // Clearing and refilling the same list keeps the adapter's reference valid, and the notify
        // call then redraws the grid.
        posts.clear();
        posts.addAll(items);
        adapter.notifyDataSetChanged();
        if (posts.isEmpty()) {
            // With no posts, the caller's empty text shows in the message view in place of any
            // items.
            showMessage(emptyText);
        } else {
            progress.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
        }
    }

    private void showMessage(String text) {
        progress.setVisibility(View.GONE);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(FeedItem post) {
        startActivity(IntentFactory.createPostIntent(getActivity(), post));
    }
}
