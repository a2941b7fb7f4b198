/*
 * ListFragment that requests get_category_index and shows each category as its title and post
 * count. The fragment is both the listener and the error listener of that request. Results collect
 * in a field that outlives the view, so a recreated view reuses them instead of requesting again.
 * A tap starts the category screen for the KatItem at that position.
 */
package com.galmedex.hobilendik.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galmedex.hobilendik.data.KatItem;
import com.galmedex.hobilendik.util.ApiClient;
import com.galmedex.hobilendik.util.AppLog;
import com.galmedex.hobilendik.util.IntentFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the blog's categories from get_category_index. A tap opens the category's posts.
 */
public class CategoryListFragment extends ListFragment implements Response.Listener<JSONObject>,
        Response.ErrorListener {

    private final ArrayList<KatItem> categories = new ArrayList<KatItem>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty list means no categories have arrived yet, so the request goes out and the
        // progress spinner shows until a response or an error arrives.
        if (categories.isEmpty()) {
            setListShown(false);
            new ApiClient(getActivity()).request("get_category_index", null, null, this, this);
        } else {
            showCategories();
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray items = response.optJSONArray("categories");
        for (int i = 0; items != null && i < items.length(); i++) {
            categories.add(KatItem.fromJSON(items.optJSONObject(i)));
        }
        // The response can arrive after the fragment has detached; then only the data is kept, and
        // showCategories runs when a new view is created.
        if (isAdded()) {
            showCategories();
        }
    }

    private void showCategories() {
        ArrayList<String> titles = new ArrayList<String>();
        for (KatItem kat : categories) {
            // For example, a category titled News with 12 posts reads "News (12)"; the titles
            // follow the order of categories, so a clicked position indexes the same KatItem.
            titles.add(kat.getTitle() + " (" + kat.getPostCount() + ")");
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        setListShown(true);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isAdded()) {
            setEmptyText(AppLog.getErrorMessage(error));
            setListShown(true);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(IntentFactory.createKatIntent(getActivity(), categories.get(position)));
    }
}
