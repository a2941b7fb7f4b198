/*
 * Receives the palette generated from the post image and applies it to SinglePost's collapsing
 * toolbar. The muted colour, or the primary colour when there is none, becomes the content scrim
 * and is kept in scrimColor.
 */
package com.galmedex.hobilendik.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;

import com.galmedex.hobilendik.R;

class PalettePostListener implements Palette.PaletteAsyncListener {
    final SinglePost activity;

    PalettePostListener(SinglePost activity) {
        this.activity = activity;
    }

    @Override
    public void onGenerated(Palette palette) {
        activity.scrimColor = palette.getMutedColor(ContextCompat.getColor(activity, R.color.primary));
        activity.collapsingToolbar.setContentScrimColor(activity.scrimColor);
        activity.collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(activity, R.color.primary_dark));
    }
}
