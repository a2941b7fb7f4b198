/*
 * Hosts the main screen. A navigation drawer on the toolbar leads to navigateTo, which swaps a
 * fragment into the content frame, starts a category intent, or shows the feedback dialog.
 * Fragments are tagged and back-stacked by their simple class name, so restoreFragment can bring
 * back an existing instance instead of building a new one, and onBackPressed finishes once only
 * the first entry remains. onCreate starts push registration when needed, initialises BusHelper,
 * and builds the drawer and the feedback dialog before the first navigation. onCreateOptionsMenu
 * wires the search view to its listeners.
 */
package com.galmedex.hobilendik.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.b.a.FeedbackDialog;
import com.b.a.FeedbackSettings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.galmedex.hobilendik.R;
import com.galmedex.hobilendik.app.AppController;
import com.galmedex.hobilendik.app.TrackerName;
import com.galmedex.hobilendik.fragment.ActivityCallbacks;
import com.galmedex.hobilendik.fragment.CategoryListFragment;
import com.galmedex.hobilendik.fragment.FavoritesFragment;
import com.galmedex.hobilendik.fragment.PostListFragment;
import com.galmedex.hobilendik.fragment.SettingsFragment;
import com.galmedex.hobilendik.util.AppLog;
import com.galmedex.hobilendik.util.BusHelper;
import com.galmedex.hobilendik.util.GcmPrefs;
import com.galmedex.hobilendik.util.IntentFactory;
import com.galmedex.hobilendik.util.RetryConfig;
import com.galmedex.hobilendik.data.KatItem;
import com.galmedex.hobilendik.gcm.RegistrationIntentService;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;

public class MainActivity extends AppCompatActivity implements ActivityCallbacks {

    /**
     * Self reference, used as the context for GcmPrefs, the notification check and IntentFactory.
     */
    MainActivity activity;
    ActionBar actionBar;
    Toolbar toolbar;

    private Drawer drawer;
    private FeedbackDialog feedbackDialog;

    private CharSequence title;
    /**
     * Labels from R.array.drawer_titles. setupDrawer reads indexes 0 to 4, so the array needs at
     * least five entries.
     */
    private String[] drawerTitles;
    private float scrollOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        activity = this;
        title = getTitle();

        // kullanici icin gcm id elde et, eger kullanici bildirimleri acmis ve id yoksa id al
        String gcmId = GcmPrefs.getRegistrationId(activity);
        // Registration starts only when the stored id is empty and notifications are on. While the
        // id stays empty, each onCreate starts the service again.
        if (gcmId.equals("") && AppLog.isNotificationEnabled(activity)) {
            // kullanicinin bildirimleri acmis oldugunu varsayarak bir reg. intent'i baslatildi
            Intent gcmIntent = new Intent(this, RegistrationIntentService.class);
            startService(gcmIntent);
        }

        // google analytics tracker'ini al
        ((AppController)getApplication()).getTracker(TrackerName.APP_TRACKER);

        // analytics ayari
        if (AppLog.isAnalyticsOptionEnabled()) {
            // When the analytics option check returns true, the app-wide opt-out flag is set.
            GoogleAnalytics.getInstance(AppController.getAppContext()).setAppOptOut(true);
        }

        // Runs in onCreate, so the helper is set up before onStart calls BusHelper.onStart and
        // afterStart.
        BusHelper.init(new RetryConfig(3, 5));

        drawerTitles = getResources().getStringArray(R.array.drawer_titles);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Action Bar Ayarlamalari
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setupDrawer();
        // Must run before the first navigateTo and before any onPause, because both use
        // feedbackDialog.
        setupFeedback();

        // Runs only on a fresh start. After recreation the fragment manager restores the content
        // frame and back stack itself, and navigating again would push another home entry.
        if (savedInstanceState == null) {
            navigateTo(DrawerItem.ANASAYFA.id);
        }

    }

    private void setupDrawer() {

        // Each item's identifier is a DrawerItem id, which are the values navigateTo compares its
        // argument against. The three category items and the feedback item are not selectable, so
        // opening another screen or the dialog leaves the highlight on the current section. Clicks
        // go to DrawerItemListener.
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withFooter(R.layout.drawer_footer)
                .addDrawerItems(
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(drawerTitles[0]).withIcon(GoogleMaterial.Icon.gmd_home).withIdentifier(DrawerItem.ANASAYFA.id).withSetSelected(true),
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(drawerTitles[1]).withIcon(GoogleMaterial.Icon.gmd_format_list_bulleted).withIdentifier(DrawerItem.KATEGORILER.id),
                        new com.mikepenz.materialdrawer.model.SecondaryDrawerItem().withName("Örgü Modelleri").withIcon(GoogleMaterial.Icon.gmd_gesture).withIdentifier(DrawerItem.KAT_ORGU.id).withSelectable(false),
                        new com.mikepenz.materialdrawer.model.SecondaryDrawerItem().withName("Video").withIcon(GoogleMaterial.Icon.gmd_ondemand_video).withIdentifier(DrawerItem.KAT_VIDEO.id).withSelectable(false),
                        new com.mikepenz.materialdrawer.model.SecondaryDrawerItem().withName("Yemek Tarifleri").withIcon(GoogleMaterial.Icon.gmd_restaurant_menu).withIdentifier(DrawerItem.KAT_YEMEK.id).withSelectable(false),
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(drawerTitles[2]).withIcon(GoogleMaterial.Icon.gmd_favorite).withIdentifier(DrawerItem.FAVORILER.id),
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(drawerTitles[3]).withIcon(GoogleMaterial.Icon.gmd_settings).withIdentifier(DrawerItem.AYARLAR.id),
                        new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(drawerTitles[4]).withIcon(GoogleMaterial.Icon.gmd_question_answer).withIdentifier(DrawerItem.GORUS.id).withSelectable(false)
                        )
                .withOnDrawerItemClickListener(new DrawerItemListener(this))
                .build();

        drawer.getRecyclerView().setVerticalScrollBarEnabled(false);

    }

    /**
     * The argument is compared to DrawerItem ids, not list positions. Home, categories, favorites
     * and settings go through restoreFragment first and build a new fragment only when none with
     * that tag exists. Category entries start the intent from IntentFactory.createKatIntent, and
     * the feedback entry shows the dialog. Unknown ids are only logged. In all of these
     * non-fragment cases newFragment stays null, so no transaction follows.
     */
    void navigateTo(int position) {

        // frame layoutu kendi icine bir fragment depolayan bir container'dir
        // onun acildiginda yeni bir fragment oraya gelir
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment newFragment = null;
        Intent intent = null;

        if (position == DrawerItem.ANASAYFA.id) {
            if (restoreFragment(PostListFragment.class.getSimpleName())) {
                // eger fragment halen fragment manager'da varsa newFragment'i null yapar
                newFragment = null;
            }
            else {
                AppLog.log("MainActivity", "creating new FeedlistFragment");
                // restore edilemezse en son postlari gosteren yeni fragment olusturulur
                newFragment = PostListFragment.newInstance("get_recent_posts", null);
            }

        }
        else if (position == DrawerItem.KATEGORILER.id) {
            if (restoreFragment(CategoryListFragment.class.getSimpleName())) {
                // eger fragment halen fragment manager'da varsa newFragment'i null yapar
                newFragment = null;
            }
            else {
                newFragment = new CategoryListFragment();
            }
        }
        else if (position == DrawerItem.KAT_ORGU.id) {
            // The drawer id is the first KatItem argument and the label its title; the remaining
            // fields are 0 or empty.
            startActivity(IntentFactory.createKatIntent(activity, new KatItem(DrawerItem.KAT_ORGU.id, 0, "", "Örgü Modelleri", "")));
        }
        else if (position == DrawerItem.KAT_VIDEO.id) {
            startActivity(IntentFactory.createKatIntent(activity, new KatItem(DrawerItem.KAT_VIDEO.id, 0, "", "Video", "")));
        }
        else if (position == DrawerItem.KAT_YEMEK.id) {
            startActivity(IntentFactory.createKatIntent(activity, new KatItem(DrawerItem.KAT_YEMEK.id, 0, "", "Yemek Tarifleri", "")));
        }
        else if (position == DrawerItem.FAVORILER.id) {
            if (restoreFragment(FavoritesFragment.class.getSimpleName())) {
                // eger fragment halen fragment manager'da varsa newFragment'i null yapar
                newFragment = null;
            }
            else {
                newFragment = new FavoritesFragment();
            }
        }
        else if (position == DrawerItem.AYARLAR.id) {
            if (restoreFragment(SettingsFragment.class.getSimpleName())) {
                // eger fragment halen fragment manager'da varsa newFragment'i null yapar
                newFragment = null;
            }
            else {
                newFragment = SettingsFragment.newInstance();
            }
        }
        else if (position == DrawerItem.GORUS.id) {
            // gorus dialogu
            feedbackDialog.show();
        }
        else {
            // tanimlanmamis menu item'i
            AppLog.logMessage("methoda tanıtılmamış bir menü item'i seçildi. onu ayarla. position: " + position);
        }

        // A new fragment uses its simple class name as both tag and back stack name, which is
        // exactly what restoreFragment looks up later. A restored fragment was already committed
        // inside restoreFragment.
        if (newFragment != null) {
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, newFragment, newFragment.getClass().getSimpleName())
                    .addToBackStack(newFragment.getClass().getSimpleName())
                    .commit();
        } else {
            if (intent != null) {
                startActivity(new Intent(this, intent.getClass()));
            }
        }

    }

    // fragment manager'da tag ile bir fragment varsa geri getirir
    private boolean restoreFragment(String tag) {
        boolean result = false;
        // Tags are simple class names, so this finds an instance added by an earlier navigateTo,
        // including one now held only by the back stack.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Re-adding the found instance pushes another back stack entry, so switching between
            // sections repeatedly grows the stack rather than popping it.
            transaction.replace(R.id.content_frame, fragment);
            transaction.addToBackStack(tag);
            transaction.commit();

            AppLog.log("MainActivity", "Fragment restored: " + tag);

            result = true;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // The first screen's transaction is the bottom back stack entry: back from it leaves the app.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            // For example, after home and then categories the count is 2, so back pops to home;
            // pressing back again sees 1 and finishes.
            finish();
            return;
        }
        super.onBackPressed();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // The menu key release is consumed here and never passed to the superclass.
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // menu'yu olustur
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // arama buton
        MenuItem searchItem = menu.findItem(R.id.action_search);

        // A white search glyph sized for the action bar replaces the icon from the menu resource.
        Drawable searchDrawable = new IconicsDrawable(this)
                .icon(GoogleMaterial.Icon.gmd_search)
                .color(Color.WHITE).actionBar();

        searchItem.setIcon(searchDrawable);

        // arama view degiskeni
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The text field is found through the search view's internal search_src_text id, then
        // handed to the expand listener and given the padding below.
        final SearchView.SearchAutoComplete searchEditText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        // arama butonu
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchMenuListener(this, searchEditText));

        // arama hint buton
        searchView.setQueryHint("Ara beni...");

        // arama butonunu ikon halinde baslat
        searchView.setIconified(true);

        // arama butonun margin padding'i
        searchEditText.setPadding(5, 0, 5, 0);

        // arama butonu focus listener
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this, searchView));

        // arama butonuna gizli klavye arama tusu ile entera basinca arama sonuclarini almak
        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // ust sol buton icin islem yok
            case android.R.id.home:

                break;

            case R.id.action_search:
                onSearchRequested();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The stored title, the action bar title and the toolbar title are kept equal. This relies
        // on actionBar and toolbar having been assigned in onCreate.
        this.title = title;
        actionBar.setTitle(this.title);
        toolbar.setTitle(this.title);
    }

    // get genel Google Analytics methods
    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        // BusHelper.onStart and then afterStart run on every start, after the analytics report.
        BusHelper.onStart(this);
        BusHelper.afterStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The feedback dialog is dismissed whenever the screen pauses. feedbackDialog is always
        // set by then, because setupFeedback runs unconditionally in onCreate.
        feedbackDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    // feedback dialogu ayarlari
    void setupFeedback() {
        // The settings object is filled in completely before it is handed to the FeedbackDialog
        // constructor at the end of this method.
        FeedbackSettings feedbackSettings = new FeedbackSettings();
        feedbackSettings.setCancelText("Vazgeç");
        feedbackSettings.setSendText("Gönder");
        feedbackSettings.setText("Türkiye'nin en hızlı büyüyen kadın blogu Örnekblog'un Android uygulamasını daha iyi hale getirmemiz için bize yardımcı olmak ister misiniz?");
        feedbackSettings.setHint("Buraya görüş ve önerilerinizi yazın...");
        feedbackSettings.setTitle("Görüşünüz Bizim İçin Önemli");
        feedbackSettings.setThanksText("Görüşünüzü bildirdiğiniz için teşekkürler!");
        feedbackSettings.c(0);
        feedbackSettings.b(false);
        feedbackSettings.a(0);
        feedbackSettings.setGravity(Gravity.CENTER);
        feedbackSettings.a(false);
        feedbackSettings.setReplyTitle("Geliştiriciden Yanıt");
        feedbackSettings.setReplyCloseText("Kapat");
        feedbackSettings.setRateText("Oy Ver!");
        // feedback dialogu gosterici ve dialog ayarlari
        feedbackDialog = new FeedbackDialog(this, "YOUR_FEEDBACK_KEY", feedbackSettings);
    }

}
