/*
 * Comment form for one post, whose id comes from the arguments set by newInstance. Tapping send
 * collects the trimmed name, email and text together with the id and posts them to submit_comment.
 * A response whose status is "error" shows the API's error text and keeps the form open. Any other
 * response thanks the user and removes the fragment. Network failures show AppLog's message and
 * also keep the form open.
 */
package com.galmedex.hobilendik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.util.ApiClient;
import com.galmedex.hobilendik.util.AppLog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The leave-comment form. Send posts submit_comment for the post; on success it thanks and
 * closes, on an error it shows the API's message and stays open.
 */
public class CommentFragment extends Fragment implements View.OnClickListener,
        Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Root view from onCreateView; text reads the form fields from it, so onClick depends on the
     * view existing.
     */
    private View view;

    public static CommentFragment newInstance(int postId) {
        Bundle args = new Bundle();
        args.putInt("post_id", postId);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_comment, container, false);
        view.findViewById(R.id.comment_send).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> fields = new HashMap<String, String>();
        // Every form field is sent as a string, so the id is converted here.
        fields.put("post_id", Integer.toString(getArguments().getInt("post_id")));
        fields.put("name", text(R.id.comment_name));
        fields.put("email", text(R.id.comment_email));
        fields.put("content", text(R.id.comment_content));
        new ApiClient(getActivity()).request("submit_comment", null, fields, this, this);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A response that arrives after the fragment has left its activity is dropped, because
        // getActivity and getFragmentManager would no longer serve the toast or the removal.
        if (!isAdded()) {
            return;
        }
        if ("error".equals(response.optString("status"))) {
            Toast.makeText(getActivity(), response.optString("error"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "Yorumunuz için teşekkürler!", Toast.LENGTH_LONG).show();
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isAdded()) {
            Toast.makeText(getActivity(), AppLog.getErrorMessage(error), Toast.LENGTH_LONG).show();
        }
    }
}
