/*
 * Navigation drawer fragment with a clipboard-translation switch and links for rating, sharing, a
 * companion app, history and a privacy page. The switch stores its state under Config.clipboardKey
 * in the default shared preferences and starts or stops ClipboadListenerService to match. onResume
 * re-reads that preference, so the switch follows changes made while the fragment was hidden.
 * clipboardSwitch is assigned in onCreateView, which onResume relies on. The host activity calls
 * setUpDrawer to tie the drawer to its toolbar.
 */
package com.raltevo.trungviet;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.bktranslator.enlisharabic.R;

import app.data.Config;

public class FragmentDrawer extends Fragment {

    private NavigationListener navigationListener;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View drawerContainer;

    SwitchCompat clipboardSwitch;
    /**
     * The stored state is applied before the listener is attached, so restoring the switch here
     * neither starts nor stops the service.
     */
    private void initClipboardSwitch( View view) {
        final LinearLayout clipboardLayout = (LinearLayout) view.findViewById(R.id.menu_clipboard);
        clipboardSwitch = (SwitchCompat) view.findViewById(R.id.tv_clipboard);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // One editor serves every later toggle; commit writes the value synchronously before the
        // service is started or stopped.
        final SharedPreferences.Editor editor = sharedPref.edit();
        boolean clipboardOn = sharedPref.getBoolean(Config.clipboardKey, false);

        clipboardSwitch.setChecked(clipboardOn);
        clipboardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clipboardSwitch.isChecked()) {
                    // From API 23 the draw-over-apps permission is granted by the user at runtime;
                    // on older versions the check is skipped.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.canDrawOverlays(getActivity())) {
                            // The dialog only offers a way to the overlay permission screen. The
                            // preference is saved and the service started whether or not the
                            // permission is granted.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Thông báo")
                                    .setMessage("Để sử dụng tính năng này bạn cấp cấp quyền cho ứng dụng ở phần cài đặt!")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                            startActivity(myIntent);
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                        }
                    }
                    editor.putBoolean(Config.clipboardKey,true).commit();
                    Intent intent = new Intent(getActivity(), ClipboadListenerService.class);
                    // Starting an already running service only repeats onStartCommand, which
                    // re-registers one listener.
                    getActivity().startService(intent);
                } else {editor.putBoolean(Config.clipboardKey,false).commit();
                    Intent intent = new Intent(getActivity(), ClipboadListenerService.class);
                    // Stopping the service runs its onDestroy, which unregisters the clipboard
                    // listener.
                    getActivity().stopService(intent);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean clipboardOn = sharedPref.getBoolean(Config.clipboardKey, false);

        // setChecked fires the change listener only when the value differs, so a preference
        // changed elsewhere also starts or stops the service here.
        clipboardSwitch.setChecked(clipboardOn);
    }

    /**
     * Asks the package manager for the package; NameNotFoundException means it is not installed,
     * and the method returns false.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setUpDrawer(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The container view is looked up in the activity, so the activity's layout must already
        // hold the given id.
        drawerContainer = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Invalidating the options menu on open and close lets the activity rebuild its
                // menu for the new drawer state.
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

            }
        };
        // setDrawerListener replaces any listener set earlier, leaving this toggle as the only
        // one.
        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the current layout pass, when the drawer's restored
        // open or closed state is known and the toolbar icon can match it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        initClipboardSwitch(layout);
        final LinearLayout rateLayout = (LinearLayout) layout.findViewById(R.id.menu_rate);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object

                try {
                    // The market scheme opens the store app. If no app handles it,
                    // ActivityNotFoundException falls back to the store's web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        final LinearLayout shareDictionaryLayout = (LinearLayout) layout.findViewById(R.id.menu_share_book);
        shareDictionaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a web share page whose link parameter is this app's store page.
                Intent myIntent = new Intent(
                        android.content.Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                startActivity(myIntent);
            }
        });
        final LinearLayout storeLayout = (LinearLayout) layout.findViewById(R.id.menu_store);
        final ImageView storeImageView = (ImageView) layout.findViewById(R.id.iv_store);
        final TextView storeTextView = (TextView) layout.findViewById(R.id.tv_store);
        // If the companion package is missing, the entry's icon and label change to an install
        // prompt. Otherwise the layout's own icon and label stay.
        if (!isPackageInstalled("com.example.learnenglish")) {
            storeImageView.setBackgroundResource(R.drawable.ic_learn_english_icon);
            storeTextView.setText(getString(R.string.install_learn_english));
        }
        storeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is repeated at click time, so installing or removing the companion app
                // after the view was built still picks the right target. Missing leads to its
                // store page; present leads to a publisher search, with the same web fallback.
                if (!isPackageInstalled("com.example.learnenglish")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.learnenglish")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.learnenglish")));
                    }
                } else {
                    String devName = "Sample+Publisher";
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + devName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + devName)));
                    }
                }
            }
        });

        final LinearLayout historyLayout = (LinearLayout) layout.findViewById(R.id.menu_history);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(intent);

            }
        });
        final TextView privacyTextView = (TextView) layout.findViewById(R.id.tv_privacy);
        // fromHtml turns the u tag into an underline span, so the label looks like a link.
        privacyTextView.setText(Html.fromHtml("<u>Privacy Policy</u>"));
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(
                        android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://publisher.example/privacy-policy/app/en.html"));
                startActivity(myIntent);
            }
        });
        return layout;
    }

    public interface NavigationListener {
    }
}
