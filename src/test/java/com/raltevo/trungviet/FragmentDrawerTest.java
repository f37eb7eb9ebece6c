/*
 * Checks the navigation drawer hosted by MainActivity. Clicking the clipboard switch saves the
 * setting and starts or stops ClipboadListenerService, and onResume brings the switch back in line
 * with the stored preference. Each menu entry should open its page. The openedPage helper clicks
 * an entry and reads the next started intent, returning either its data URI or its target class.
 * The store entry is checked both with and without the companion app installed, and the rate entry
 * is checked with no store app present.
 */
package com.raltevo.trungviet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bktranslator.enlisharabic.R;

import app.data.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class FragmentDrawerTest {
    private static String openedPage(MainActivity activity, int entry) {
        activity.findViewById(entry).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Web and store entries are recognised by their URI, and in-app screens such as
        // HistoryActivity by their class name.
        return intent.getDataString() != null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    @Test
    public void clipboardSwitchSavesSettingAndStartsService() {
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat clipboard = activity.findViewById(R.id.tv_clipboard);
        assertFalse(clipboard.isChecked());

        clipboard.performClick();
        // Without overlay permission a dialog is shown, yet the setting is still saved and the
        // service still started.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Config.clipboardKey, false));
        assertEquals(ClipboadListenerService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        clipboard.performClick();
        // A second click turns the setting off and stops the same service.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(Config.clipboardKey, true));
        assertEquals(ClipboadListenerService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void onResumeSyncsSwitchWithSetting() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        controller.pause();
        // Changing the preference while paused mimics a change made elsewhere, which resume has to
        // pick up.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(Config.clipboardKey, true).commit();
        controller.resume();
        assertTrue(((SwitchCompat) activity.findViewById(R.id.tv_clipboard)).isChecked());
        // Permission is granted here, so resuming with the setting on starts the service and shows
        // no dialog.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(ClipboadListenerService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void entriesOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("market://details?id=com.bktranslator.enlisharabic", openedPage(activity, R.id.menu_rate));
        assertEquals("https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.bktranslator.enlisharabic",
                openedPage(activity, R.id.menu_share_book));
        assertEquals(activity.getString(R.string.install_learn_english), ((TextView) activity.findViewById(R.id.tv_store)).getText().toString());
        assertEquals(R.drawable.ic_learn_english_icon, shadowOf(activity.findViewById(R.id.iv_store).getBackground()).getCreatedFromResId());
        // While the companion app is missing, the store entry opens that app's details page.
        assertEquals("market://details?id=com.example.learnenglish", openedPage(activity, R.id.menu_store));
        assertEquals(HistoryActivity.class.getName(), openedPage(activity, R.id.menu_history));
        assertEquals("http://publisher.example/privacy-policy/app/en.html", openedPage(activity, R.id.tv_privacy));

        PackageInfo learnEnglish = new PackageInfo();
        learnEnglish.packageName = "com.example.learnenglish";
        shadowOf(activity.getPackageManager()).installPackage(learnEnglish);
        // Once the package is installed, the same entry opens a publisher search instead.
        assertEquals("market://search?q=pub:Sample+Publisher", openedPage(activity, R.id.menu_store));
    }

    @Test
    public void rateOpensWebPageWithoutStoreApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With activity checking on, starting an intent that nothing can handle fails, so the
        // market link fails and the entry must fall back to the web address.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=com.bktranslator.enlisharabic"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the browser is registered for the web URL, so opening that URL shows the fallback
        // was used.
        assertEquals(web.getDataString(), openedPage(activity, R.id.menu_rate));
    }
}
