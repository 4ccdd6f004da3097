/*
 * Runs a settings screen where the user turns the GPS, incoming-call and outgoing-call features on
 * or off, picks a notification position, rates or shares the app, and sees a banner ad. Each
 * toggle is saved as a boolean through PreferenceHelper and shown on a switch that cannot be
 * tapped itself; the row around each switch takes the tap. onResume reads the saved flags again
 * after checkGpsStatus has written the device's real GPS state, so the GPS switch follows the
 * device and not the last tap. Turning on a call feature needs the draw-over-other-apps
 * permission. The pendingAction field carries that request through the trip to the system
 * permission screen, and onPause and onResume decide whether to keep it or apply it.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.extra.GpsStatusHelper;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;

public class SettingActivity extends AppCompatActivity {


    /**
     * In-memory copies of the saved preference flags; onResume overwrites them each time the
     * screen returns, and the row click handlers flip them.
     */
    boolean gpsEnabled, incomingEnabled, outgoingEnabled;

    LinearLayout gpsLayout, incomingLayout, outgoingLayout, rateLayout, shareLayout, notificationLayout;
    SwitchCompat gpsSwitch, incomingSwitch, outgoingSwitch;
    /**
     * Index of the saved notification position, passed to the dialog as the preselected item.
     */
    int pos;
    /**
     * Kept as a field because the choice listener is built before the dialog exists and must
     * dismiss it later; create() assigns it before show(), so it is set before any item can be
     * tapped.
     */
    AlertDialog dialog2;

    // "in" or "out" while waiting for the overlay permission screen to return
    String pendingAction = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
        // Called after setContentView because loadBannerAd looks up adView1 in the inflated
        // layout; any failure there is caught inside the method.
        loadBannerAd(SettingActivity.this);

        gpsLayout = findViewById(R.id.layout_gps_service);
        incomingLayout = findViewById(R.id.layout_incommingcall);
        outgoingLayout = findViewById(R.id.layout_outgoingcall);
        rateLayout = findViewById(R.id.layout_rateapp);
        shareLayout = findViewById(R.id.layout_shareapp);
        gpsSwitch = findViewById(R.id.switch_gps);
        incomingSwitch = findViewById(R.id.switch_incomming);
        outgoingSwitch = findViewById(R.id.switch_outgoing);
        notificationLayout = findViewById(R.id.layout_notification);


        ImageView backButton = findViewById(R.id.back2);
        ImageView moreAppButton = findViewById(R.id.iv_moreapp);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SettingActivity.this.onBackPressed();
            }
        });
        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(SettingActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNotificationPositionDialog();
            }
        });
        // The switches only display state: taps fall through to the rows, and a switch changes
        // only when a handler accepts the change, so it stays off while the overlay permission is
        // missing.
        outgoingSwitch.setClickable(false);
        incomingSwitch.setClickable(false);
        gpsSwitch.setClickable(false);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The market scheme opens an installed store app; when nothing handles it,
                    // ActivityNotFoundException sends the user to the web store page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    shareApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        outgoingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set even on the turning-off path; there onPause clears it again, because the
                // permission is already held or the device is below M.
                pendingAction = "out";

                if (outgoingEnabled == true) {
                    outgoingSwitch.setChecked(false);
                    outgoingEnabled = false;
                    PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.outgoingKey, outgoingEnabled);

                } else {
                    // hasOverlayPermission may open the system permission screen and return false;
                    // the switch then stays off while "out" survives onPause, and onResume turns
                    // the feature on if the user grants the permission.
                    if (hasOverlayPermission()) {
                        outgoingSwitch.setChecked(true);
                        outgoingEnabled = true;
                        PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.outgoingKey, outgoingEnabled);

                    }
                }
            }
        });
        incomingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pending-request handling as the outgoing row, with "in" marking the
                // incoming-call feature.
                pendingAction = "in";

                if (incomingEnabled == true) {
                    incomingSwitch.setChecked(false);
                    incomingEnabled = false;
                    PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.incomingKey, incomingEnabled);

                } else {
                    if (hasOverlayPermission()) {
                        incomingSwitch.setChecked(true);
                        incomingEnabled = true;
                        PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.incomingKey, incomingEnabled);

                    }
                }
                Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");
            }

        });

        gpsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches flip the saved flag and open the system location settings, since
                // the app cannot switch GPS itself; on return, checkGpsStatus in onResume
                // overwrites gpsKey with the real state, so this flip lasts only while the
                // settings screen is open.
                if (gpsEnabled == true) {
                    gpsEnabled = false;
                    PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.gpsKey, gpsEnabled);

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } else {
                    gpsEnabled = true;
                    PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.gpsKey, gpsEnabled);

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);

                }
                Log.e("dataata", incomingEnabled + "==" + outgoingEnabled + "==");


            }
        });


    }

    /**
     * Loads the banner into adView1. The banner is hidden when loading fails and shown in onAdLoaded().
     * Exceptions are caught so a missing view or ad failure does not stop the screen.
     */
    public void loadBannerAd(Activity activity) {
        try {
            // A missing or wrongly typed view throws here, and the catch below swallows it, so the
            // screen still opens without a banner.
            final AdView adView = (AdView) activity.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1")
                    .addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E")
                    .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")
                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")

                    .build();
            adView.loadAd(adRequest);
            // Visibility follows the load result: the banner is hidden on failure and shown on
            // success.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int n) {
                    super.onAdFailedToLoad(n);
                    Log.e("onadfaild", "onadfaild");
                    // GONE also frees the space the banner took in the layout.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Must run before the reads below, because it writes the live GPS state into gpsKey that
        // the next lines load.
        checkGpsStatus();
        gpsEnabled = PreferenceHelper.getBoolean(SettingActivity.this, AppConstants.gpsKey);
        incomingEnabled = PreferenceHelper.getBoolean(SettingActivity.this, AppConstants.incomingKey);
        outgoingEnabled = PreferenceHelper.getBoolean(SettingActivity.this, AppConstants.outgoingKey);
        gpsEnabled = PreferenceHelper.getBoolean(SettingActivity.this, AppConstants.gpsKey);

        if (gpsEnabled) {
            gpsSwitch.setChecked(true);
        } else {
            gpsSwitch.setChecked(false);
        }
        if (incomingEnabled) {
            incomingSwitch.setChecked(true);
        } else {
            incomingSwitch.setChecked(false);
        }
        if (outgoingEnabled) {
            outgoingSwitch.setChecked(true);
        } else {
            outgoingSwitch.setChecked(false);
        }


        // Coming back from the permission screen without granting it drops the pending request, so
        // the switch stays off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(SettingActivity.this)) {
                pendingAction = "";
            }
        }

        // Example: the user taps the outgoing row without the permission, so pendingAction becomes
        // "out"; onPause keeps it because canDrawOverlays is still false; the user grants the
        // permission, and here outgoing is checked and saved as true. The value is not cleared
        // here; the next onPause clears it now that the permission is held.
        if (!pendingAction.equalsIgnoreCase("")) {
            if (pendingAction.equalsIgnoreCase("out")) {
                outgoingSwitch.setChecked(true);
                outgoingEnabled = true;
                PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.outgoingKey, outgoingEnabled);
            }

            if (pendingAction.equalsIgnoreCase("in")) {
                incomingSwitch.setChecked(true);
                incomingEnabled = true;
                PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.incomingKey, incomingEnabled);
            }
        }
    }


    private void shareApp() {

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "" + "Mobile Number Locator");
        // The text ends with a web store link built from the package name, so it works on devices
        // without the store app.
        share.putExtra(Intent.EXTRA_TEXT, ""
                + "Mobile Number Locator helps you to track any phone number " +
                "from any country in the world. The city area, " +
                "state, country and network operator of the phone number " +
                "will be displayed and the GPS location will be shown on the maps. " +
                "Download and give us a review.\n " +
                "https://play.google.com/store/apps/details?id="
                + getPackageName());
        // The chooser lets the user pick the app that receives the plain-text message.
        startActivity(Intent.createChooser(share, "Share Image"));
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Clears any pending switch request when this screen leaves the foreground, unless it waits
        // for the overlay permission screen to return.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(SettingActivity.this)) {
            pendingAction = "";
        }

    }


    /**
     * Log tag used only by checkGpsStatus.
     */
    String logTag = "SettingActivity";

    /**
     * Reads the live GPS state from GpsStatusHelper and saves it in two places: the static
     * AppConstants.isGpsEnabled field and the gpsKey preference. onResume relies on the preference
     * copy. The LocationManager lookup and the log lines do not affect the result.
     */
    public void checkGpsStatus() {
        GpsStatusHelper gpsStatusHelper = new GpsStatusHelper(SettingActivity.this);
        Log.e(logTag, "CheckGpsStatus: " + gpsStatusHelper.status);
        final LocationManager manager = (LocationManager) SettingActivity.this.getSystemService(Context.LOCATION_SERVICE);
        AppConstants.isGpsEnabled = gpsStatusHelper.isGpsEnabled();
        PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.gpsKey, AppConstants.isGpsEnabled);
        if (AppConstants.isGpsEnabled) {
            Log.e("GPS", "Location Services Is Enabled");
        } else {
            Log.e("GPS", "Location Services Is Disabled");
        }


    }


    /**
     * Returns true below Android M, where the overlay permission is granted at install, or when
     * canDrawOverlays already holds. Otherwise it has a side effect: it opens the system
     * permission screen for this package and returns false, so callers leave their switch off and
     * rely on pendingAction and onResume to finish the change.
     */
    public boolean hasOverlayPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(SettingActivity.this)) {

                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:com.torteren.number.lookup.address.map.locator"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                    Toast.makeText(this, "Please enable floating window in setting",
                            Toast.LENGTH_SHORT).show();
                    // When the permission screen cannot be opened, both call features are saved as
                    // off, so the next onResume shows both switches off.
                    PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.outgoingKey, false);
                    PreferenceHelper.putBoolean(SettingActivity.this, AppConstants.incomingKey, false);

                }
                // Returns false even when the screen opened, because the user's choice is only
                // known once this activity resumes.
                return false;

            } else {
                return true;
            }
        } else {
            return true;

        }

    }


    public void showNotificationPositionDialog() {

        // A default of 0 means TOP is preselected on first use; the saved values 0, 1 and 2 match
        // the item indices below.
        pos = PreferenceHelper.getIntOrDefault(SettingActivity.this, AppConstants.notificationPositionKey, 0);

        final CharSequence[] items = {"TOP", "MIDDLE", "BOTTOM"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Notification Position");


        builder.setSingleChoiceItems(items, pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Each case saves the tapped index; an index outside 0 to 2 returns without saving
                // or dismissing, leaving the dialog open.
                switch (item) {
                    case 0:
                        PreferenceHelper.putInt(SettingActivity.this, AppConstants.notificationPositionKey, 0);
                        break;
                    case 1:
                        PreferenceHelper.putInt(SettingActivity.this, AppConstants.notificationPositionKey, 1);
                        break;
                    case 2:
                        PreferenceHelper.putInt(SettingActivity.this, AppConstants.notificationPositionKey, 2);
                        break;
                    default:
                        return;
                }
                // Dismisses right after saving, so a single tap applies the choice with no
                // separate confirm button.
                dialog2.dismiss();

            }
        });

        dialog2 = builder.create();
        dialog2.show();
    }
}
