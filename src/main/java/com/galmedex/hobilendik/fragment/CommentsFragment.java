/*
 * ListFragment that shows the comments passed in its arguments as one two-line row each. The top
 * line joins the name and date with a middle dot; the bottom line is the comment text with its
 * HTML markup stripped. An empty list shows a fixed empty text.
 */
package com.galmedex.hobilendik.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.View;
import android.widget.SimpleAdapter;

import com.galmedex.hobilendik.data.Comment;
import com.galmedex.hobilendik.data.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists a post's comments: the author and date over the text.
 */
public class CommentsFragment extends ListFragment {

    public static CommentsFragment newInstance(ArrayList<Comment> comments, FeedItem post) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("comments", comments);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // The list is read back from the Parcelable array the arguments hold, so each Comment may
        // be rebuilt through its CREATOR.
        ArrayList<Comment> comments = getArguments().getParcelableArrayList("comments");
        for (Comment comment : comments) {
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("author", comment.getName() + " · " + comment.getDate());
            // Html.fromHtml drops tags and decodes entities, and trim removes the whitespace left
            // by surrounding paragraph markup.
            row.put("text", Html.fromHtml(comment.getContent()).toString().trim());
            rows.add(row);
        }
        setListAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
                new String[]{"author", "text"}, new int[]{android.R.id.text1, android.R.id.text2}));
        setEmptyText("Henüz yorum yok.");
    }
}
