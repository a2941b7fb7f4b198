package com.galmedex.hobilendik.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;

class PalettePostListener implements Palette.PaletteAsyncListener {
    final SinglePost activity;

    PalettePostListener(SinglePost activity) {
        this.activity = activity;
    }

    @Override
    public void onGenerated(Palette palette) {
        // The chosen colour replaces the default scrimColor and tints the collapsed toolbar.
        activity.scrimColor = palette.getMutedColor(ContextCompat.getColor(activity, 2131624040));
        activity.collapsingToolbar.setContentScrimColor(activity.scrimColor);
        activity.collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(activity, 2131623966));
    }
}
