/*
 * Main menu screen with six tiles: caller locator, compass, number search, nearby places, settings
 * and the home-category browser. On creation it records the display size in AppConstants, asks for
 * any missing runtime permissions, and stores whether the GPS provider is on. Every tile except
 * the app-center one is gated by the shared MobileNumberLocator interstitial. If
 * showInterstitial() returns false, the target opens at once. Otherwise a listener opens it when
 * the ad closes or fails to load, and on close it also resets and reloads the ad. Back shows an
 * exit dialog whose Yes button passes through the same gate before finishing.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.TinyDb;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    LinearLayout callLocatorLayout, gpsTrackerLayout, searchNumberLayout, aroundMeLayout, settingLayout, appCenterLayout;

    /**
     * This field is static, so it can be read as MainActivity.sharedHelper, but only onCreate
     * assigns it. Each new instance replaces it with a TinyDb built on that instance.
     */
    public static TinyDb sharedHelper;

    /**
     * hasAllPermissions clears and refills this list with the permissions not yet granted.
     * checkAndRequestPermissions turns it into the request array, so it must be rebuilt right
     * before each request.
     */
    private List<String> permissionsNeeded = new ArrayList<String>();
    /**
     * onRequestPermissionsResult ignores any result whose request code differs from this value.
     */
    private int permissionRequestCode = 123;
    /**
     * Assigned in checkGpsStatus; null until that runs.
     */
    LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        sharedHelper = new TinyDb(MainActivity.this);

        callLocatorLayout = (LinearLayout) findViewById(R.id.id_layout_calllocator);
        gpsTrackerLayout = (LinearLayout) findViewById(R.id.id_layout_GPSTracker);
        searchNumberLayout = (LinearLayout) findViewById(R.id.id_layout_searchnumber);
        aroundMeLayout = (LinearLayout) findViewById(R.id.id_layout_aroundmeplaces);
        settingLayout = (LinearLayout) findViewById(R.id.id_layout_setting);
        appCenterLayout = (LinearLayout) findViewById(R.id.id_layout_appcenter);

        Display display = getWindow().getWindowManager().getDefaultDisplay();

        // Height goes to pageIndex and width to lastIndex. HomePageActivity compares the two and
        // overwrites them from Display.getSize when lastIndex is the larger.
        AppConstants.pageIndex = display.getHeight();
        AppConstants.lastIndex = display.getWidth();

        // requestPermissions returns at once and the answer arrives later in
        // onRequestPermissionsResult, so the GPS check below does not wait for the user.
        checkAndRequestPermissions();
        hasAllPermissions();
        checkGpsStatus();


        callLocatorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A false result means no ad was shown, so the screen opens now. A true result
                // means the ad is on screen, and the screen opens only from the listener attached
                // in the else branch.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(MainActivity.this, CallerLocatorActivity.class);
                    startActivity(intent);
                } else {

                    // In onAdClosed(), the listener is detached and the ad and request are cleared before
                    // initAds() runs again. Only then does the screen open. onAdFailedToLoad opens the
                    // screen without resetting the ad state.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The listener must be removed before interstitialAd is set to null,
                            // because afterwards the ad object can no longer be reached. initAds
                            // then runs with both interstitialAd and adRequest cleared.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();

                            Intent intent = new Intent(MainActivity.this, CallerLocatorActivity.class);
                            startActivity(intent);
                        }

                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(MainActivity.this, CallerLocatorActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(errorCode);
                        }

                        // Only the base call runs here. The target screen opens on close or on a
                        // load failure, never on load.
                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });
                }


            }
        });
        gpsTrackerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad-gated pattern as the call-locator tile, with CompassActivity as the
                // target.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(MainActivity.this, CompassActivity.class);
                    startActivity(intent);
                } else {

                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();
                            Intent intent = new Intent(MainActivity.this, CompassActivity.class);
                            startActivity(intent);

                        }

                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            Intent intent = new Intent(MainActivity.this, CompassActivity.class);
                            startActivity(intent);

                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });
                }

            }
        });

        searchNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ad gate as the call-locator tile, with SearchNumberActivity as the target.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(MainActivity.this, SearchNumberActivity.class);
                    startActivity(intent);
                } else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();
                            Intent intent = new Intent(MainActivity.this, SearchNumberActivity.class);
                            startActivity(intent);
                        }

                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(MainActivity.this, SearchNumberActivity.class);
                            startActivity(intent);
                            super.onAdFailedToLoad(errorCode);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });
                }
            }
        });

        aroundMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On all three paths overridePendingTransition follows startActivity directly; the
                // slide animation applies only when it is called right after the start.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(MainActivity.this, AroundMePlaces.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                } else {
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();

                            Intent intent = new Intent(MainActivity.this, AroundMePlaces.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                        }

                        public void onAdFailedToLoad(int errorCode) {
                            Intent intent = new Intent(MainActivity.this, AroundMePlaces.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            super.onAdFailedToLoad(errorCode);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });
                }
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The settings tile uses the same ad gate, but the target depends on the overlay
                // permission checked below.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {

                    // The draw-over-other-apps permission is checked only from API 23, so older
                    // versions open SettingActivity directly. On 23 and up without the permission,
                    // the system overlay-permission screen opens instead of SettingActivity.
                    // Nothing reopens settings afterwards, so the user must tap the tile again.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!Settings.canDrawOverlays(MainActivity.this)) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                // The URI names the package literally, so the system screen
                                // targets this app only while the application id matches that
                                // string.
                                intent.setData(Uri.parse("package:com.torteren.number.lookup.address.map.locator"));
                                startActivity(intent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(MainActivity.this, "Please enable floating window in setting", Toast.LENGTH_SHORT).show();
                                PreferenceHelper.putBoolean(MainActivity.this, AppConstants.afterCallKey, false);
                                PreferenceHelper.putBoolean(MainActivity.this, AppConstants.outgoingKey, false);
                                PreferenceHelper.putBoolean(MainActivity.this, AppConstants.incomingKey, false);
                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                        }

                    } else {
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                    }

                } else {

                    // Same overlay check as the direct path, repeated in onAdClosed() after the ad reset
                    // and in onAdFailedToLoad.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();


                            if (Build.VERSION.SDK_INT >= 23) {

                                if (!Settings.canDrawOverlays(MainActivity.this)) {
                                    try {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        intent.setData(Uri.parse("package:com.torteren.number.lookup.address.map.locator"));
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(MainActivity.this, "Please enable floating window in setting", Toast.LENGTH_SHORT).show();
                                        PreferenceHelper.putBoolean(MainActivity.this, AppConstants.afterCallKey, false);
                                        PreferenceHelper.putBoolean(MainActivity.this, AppConstants.outgoingKey, false);
                                        PreferenceHelper.putBoolean(MainActivity.this, AppConstants.incomingKey, false);
                                    }
                                } else {
                                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                                }

                            } else {
                                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            }


                        }

                        // Unlike onAdClosed, this path leaves interstitialAd, adRequest and the
                        // listener as they are before running the overlay check.
                        public void onAdFailedToLoad(int errorCode) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (!Settings.canDrawOverlays(MainActivity.this)) {
                                    try {
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        intent.setData(Uri.parse("package:com.torteren.number.lookup.address.map.locator"));
                                        startActivity(intent);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        Toast.makeText(MainActivity.this, "Please enable floating window in setting", Toast.LENGTH_SHORT).show();
                                        PreferenceHelper.putBoolean(MainActivity.this, AppConstants.afterCallKey, false);
                                        PreferenceHelper.putBoolean(MainActivity.this, AppConstants.outgoingKey, false);
                                        PreferenceHelper.putBoolean(MainActivity.this, AppConstants.incomingKey, false);

                                    }
                                } else {
                                    Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            }

                            super.onAdFailedToLoad(errorCode);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();

                        }
                    });
                }
            }
        });

        appCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app-center tile skips the ad gate and ignores taps while AppState.isReady is
                // false. HomePageActivity reads AppState.homeCategories when it builds its tabs.
                if (AppState.isReady) {
                    Intent intent = new Intent(MainActivity.this, HomePageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Within this class it is called only from onCreate, so the stored GPS state is not refreshed
     * on onResume.
     */
    public void checkGpsStatus() {

        locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

        // The GPS provider state is stored in AppConstants.isGpsEnabled and persisted under
        // gpsKey.
        AppConstants.isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        PreferenceHelper.putBoolean(this, AppConstants.gpsKey, AppConstants.isGpsEnabled);

        if (AppConstants.isGpsEnabled) {
            Log.e("GPS", "Location Services Is Enabled");
        } else {
            Log.e("GPS", "Location Services Is Disabled");
        }

    }


    /**
     * Builds the missing list and asks for all of it in one system request; nothing is asked when
     * every permission is granted. Exceptions are caught and printed, so the screen keeps running
     * without the permissions.
     */
    private void checkAndRequestPermissions() {

        try {
            if (!hasAllPermissions()) {
                ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks seven permissions and returns true only when none is missing. Example: with only
     * CAMERA and READ_CONTACTS denied, the list becomes [CAMERA, READ_CONTACTS] and the result is
     * false. The order of the additions below sets the request array's order, and its first entry
     * is the one whose result onRequestPermissionsResult examines.
     */
    private boolean hasAllPermissions() {

        permissionsNeeded.clear();

        int cameraPermission = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA");
        int readCallLogPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_CALL_LOG");
        int writeCallLogPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CALL_LOG");
        int accessFinePermission = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        int readContactsPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS");
        int writeContactsPermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_CONTACTS");
        int readPhoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.CAMERA");
        }
        if (readCallLogPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.READ_CALL_LOG");
        }
        if (readContactsPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.READ_CONTACTS");
        }
        if (writeCallLogPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.WRITE_CALL_LOG");
        }
        if (writeContactsPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.WRITE_CONTACTS");
        }
        if (accessFinePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add("android.permission.ACCESS_FINE_LOCATION");
        }
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);

        return permissionsNeeded.isEmpty();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // On each return to the menu a new load starts only if MobileNumberLocator reports that no
        // ad is ready. This includes returns after a failed load, where the ad fields were left
        // uncleared.
        if (!MobileNumberLocator.getInstance().isAdReady()) {
            MobileNumberLocator.getInstance().initAds();
        }
    }

    @Override
    public void onBackPressed() {

        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialog_exittwo);

            // The width is 95% of the screen width in pixels, so 1080 px gives 1026; the height
            // wraps the content.
            dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.95), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            // The back key closes the dialog, but a tap outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


            Button notv = (Button) dialog.findViewById(R.id.tv_notwo);
            Button yestv = (Button) dialog.findViewById(R.id.tv_yestwo);
            Button ratetv = (Button) dialog.findViewById(R.id.tv_ratetwo);

            ratetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        // Tries the store app's market URI first. If no app handles it,
                        // ActivityNotFoundException falls back to the store's web page for the
                        // same package.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                    }


                }
            });


            notv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No only dismisses the dialog; the menu stays open.
                    dialog.dismiss();


                }
            });


            yestv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Yes passes through the same ad gate as the tiles. Without an ad the activity
                    // finishes now; with one, finishing waits for the ad to close or fail to load.
                    if (!MobileNumberLocator.getInstance().showInterstitial()) {
                        finish();
                        // overridePendingTransition comes directly after finish() so the reverse
                        // slide applies to closing this screen.
                        overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                        dialog.dismiss();

                    } else {

                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Same order as the tiles: the listener is removed before the
                                // field is set to null, then initAds starts a fresh load before
                                // the activity finishes.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().initAds();

                                finish();
                                overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                                dialog.dismiss();
                            }

                            public void onAdFailedToLoad(int errorCode) {
                                // As on the tiles, a load failure finishes the activity without
                                // clearing the shared ad fields.
                                finish();
                                overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                                dialog.dismiss();
                                super.onAdFailedToLoad(errorCode);
                            }

                            public void onAdLoaded() {
                                super.onAdLoaded();

                            }
                        });
                    }

                }
            });

        } catch (Exception localException) {
            // Any failure while building the dialog is swallowed. super.onBackPressed is never
            // called, so the back key then has no visible effect.
            localException.getMessage();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to the request made by checkAndRequestPermissions are handled here.
        if (requestCode == permissionRequestCode) {
            // Only the first result is checked. An empty array or a denied first permission shows
            // a toast. A denied first permission is asked again, unless it was denied with "don't
            // ask again" (no rationale to show); an empty array is a cancelled request. Asking
            // again in those cases is refused at once, so it would ask forever.
            // Denials of later permissions are not caught here.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission is require!", Toast.LENGTH_LONG).show();
                if (grantResults.length > 0 && shouldShowRequestPermissionRationale(permissions[0])) {
                    checkAndRequestPermissions();
                }
            }
        }
    }
}
