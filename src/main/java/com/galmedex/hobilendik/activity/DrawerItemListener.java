/*
 * Handles a tap in MainActivity's navigation drawer. It sets the activity's toolbar title to the
 * item's name, except for the feedback item and the three category shortcuts, and then passes the
 * item's identifier to navigateTo.
 */
package com.galmedex.hobilendik.activity;

import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

class DrawerItemListener implements Drawer.OnDrawerItemClickListener {
    final MainActivity activity;

    DrawerItemListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        if (drawerItem != null) {
            if (drawerItem instanceof Nameable &&
                    (drawerItem.getIdentifier() != DrawerItem.GORUS.id
                            && drawerItem.getIdentifier() != DrawerItem.KAT_ORGU.id
                            && drawerItem.getIdentifier() != DrawerItem.KAT_VIDEO.id
                            && drawerItem.getIdentifier() != DrawerItem.KAT_YEMEK.id))
                activity.toolbar.setTitle(((Nameable) drawerItem).getName().getText(activity));

            activity.navigateTo(drawerItem.getIdentifier());
        }
        // Returning false leaves the drawer library free to run its own default handling after the
        // click.
        return false;
    }
}
