/*
 * Puts the bitmap that Volley's ImageLoader delivers into SinglePost's header image view.
 */
package com.galmedex.hobilendik.activity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class PostImageListener implements ImageLoader.ImageListener {
    final SinglePost activity;

    PostImageListener(SinglePost activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        activity.postImage.setImageBitmap(response.getBitmap());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors are ignored.
    }
}
