/*
 * Base activity for every screen. onCreate applies the manifest theme, lets the subclass lay out
 * its content, sets the title, turns on Up for detail screens and logs the screen to Analytics.
 * Non-detail screens put the other classes of getActivityClasses() in the options menu, labelled
 * from the manifest. Selecting one opens it through Navigator, which may show an interstitial
 * first. onRestart asks the shared interstitial helper to load when it has nothing ready or in
 * flight.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of every screen: applies the theme, lays out the content, titles the screen, reports it to
 * Analytics, and links it to the other screens of getActivityClasses() (detail screens get Up).
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Fully qualified class names of the linked screens; the entry equal to this screen's own
     * class is skipped.
     */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract boolean isDetailScreen();

    protected abstract boolean showDialogIfNeeded();

    protected int getThemeStyle() {
        return ThemeResolver.getThemeId(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before any view is inflated, or the
        // views are built with the default theme.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();
        String title = getActivityTitle();
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isDetailScreen())
            actionBar.setDisplayHomeAsUpEnabled(true);
        Analytics.trackEvent("Screen", getActivityType(), title);
        showDialogIfNeeded();
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshAds();
    }

    /** Called when the screen comes back to the front; screens re-attach their banner after this. */
    public void refreshAds() {
        InterstitialHelperBase helper = InterstitialHelperBase.getInstance();
        // Loads only when the helper is available and has no ad ready and no load in flight, so
        // repeated restarts do not start several loads.
        if (helper.isAvailable() && !helper.isReady() && !helper.isLoading())
            helper.load();
    }

    /** Offers every other screen of getActivityClasses(), labelled as in the manifest. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isDetailScreen()) {
            PackageManager packageManager = getPackageManager();
            for (String className : getActivityClasses()) {
                // Compared by fully qualified name, so a screen never links to itself.
                if (className.equals(getClass().getName()))
                    continue;
                Intent intent = new Intent().setClassName(this, className);
                try {
                    CharSequence label = packageManager.getActivityInfo(intent.getComponent(), 0)
                            .loadLabel(packageManager);
                    menu.add(label).setIntent(intent);
                } catch (PackageManager.NameNotFoundException e) {
                    // A class missing from the manifest gets no menu item, and the loop goes on
                    // with the rest.
                    Log.w("AndromoActivity", "Not in the manifest: " + className);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up on a detail screen finishes it, which returns to the screen beneath it instead of
        // starting a new one.
        if (item.getItemId() == android.R.id.home && isDetailScreen()) {
            finish();
            return true;
        }
        // Only the items built in onCreateOptionsMenu carry an intent; any other item falls
        // through to super.
        if (item.getIntent() != null) {
            Navigator.open(this, item.getIntent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The dialog that a screen may show when it opens, named by its settings. */
    public static final class DialogHelper {
        public static boolean showIfNeeded(Activity activity, String dialogName) {
            // "none" is the only dialog these screens name: nothing is shown.
            Log.i("AndromoActivity", activity.getLocalClassName() + ": no dialog shown (" + dialogName + ")");
            return false;
        }
    }
}
