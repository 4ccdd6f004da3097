/*
 * Sets up process-wide services when the app starts. It keeps a static reference to itself,
 * prepares one interstitial ad, resets three call-related preference flags to false, starts
 * CallService, and starts OneSignal with a handler that opens a notification's launch URL. It then
 * logs a digest of each signing certificate. The fields interstitialAd, adRequest and adLoaded are
 * written by initAds and its listener. Other code reaches them through getInstance() and then
 * showInterstitial() or isAdReady(), so onCreate must have run first.
 */
package com.torteren.number.lookup.address.map.locator;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.torteren.number.lookup.address.map.locator.activity.PreferenceHelper;
import com.torteren.number.lookup.address.map.locator.receiver.CallService;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MobileNumberLocator extends Application {


    /**
     * Assigned in onCreate, so getInstance() returns null until the Application has been created.
     */
    private static MobileNumberLocator instance;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;
    /**
     * Set to true as soon as the load is requested, before it finishes, and set back to false only
     * by onAdFailedToLoad; no method in this class reads it.
     */
    boolean adLoaded = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes kept in secondary dex files
        // can be loaded once application code starts running.
        android.support.multidex.MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Only the two checked exceptions from the signature step are caught, and both are
        // ignored; steps that already ran stay in effect, and runtime exceptions still propagate.
        try {
            // Assigned first so that code started by the later steps can already use
            // getInstance().
            instance = this;
            initAds();
            // Every process start clears the incoming, outgoing and after-call flags, so no
            // earlier value carries over.
            PreferenceHelper.putBoolean(MobileNumberLocator.this,AppConstants.incomingKey,false);
            PreferenceHelper.putBoolean(MobileNumberLocator.this,AppConstants.outgoingKey,false);
            PreferenceHelper.putBoolean(MobileNumberLocator.this,AppConstants.afterCallKey,false);
            startService(new Intent(this, CallService.class));
            // The handler object receives notification opens;
            // unsubscribeWhenNotificationsAreDisabled(true) asks OneSignal to drop the
            // subscription while the user has notifications turned off.
            OneSignal.startInit(this).setNotificationOpenedHandler(new LaunchUrlHandler()).unsubscribeWhenNotificationsAreDisabled(true).init();
            // log the hash of each signing certificate
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // Under the standard providers "SHA" means SHA-1, a 20-byte digest; Base64.DEFAULT
                // turns it into 28 characters followed by a newline.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

    }

    /**
     * Declared as an inner class, not a static one, so it can call the Application's
     * startActivity.
     */
    public class LaunchUrlHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            final String launchUrl = result.notification.payload.launchURL;
            Log.e("launchURL", "0------->" + launchUrl);
            // A notification without a launch URL does nothing when opened.
            if (launchUrl != null) {
                Log.d("", "Launch URL: " + launchUrl);
                // open the launch URL in a viewer app
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(launchUrl));
                    // NEW_TASK is required because this start comes from an Application context
                    // rather than an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(launchUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // No app views the URL: the system chooser says so instead of the app crashing.
                    startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    /**
     * Builds the interstitial and starts its load. The load finishes later, and the listener
     * reports the result, so isLoaded() stays false until then. Any exception leaves the fields as
     * far as they were assigned.
     */
    public void initAds() {
        try {
            interstitialAd = new InterstitialAd(this);
            // The ad unit id comes from the inter_ad_unit_id string resource.
            interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.inter_ad_unit_id));
            // Each id passed to addTestDevice marks that device as a test device, so those devices
            // receive test ads instead of live ones.
            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("A24ACB97247D448813F8616E37E3A9CE").addTestDevice("80FE82E54A5345A0149826592B8A65D3").addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA").addTestDevice("779EC4F3CB632D60951C1ABC18FFD264").addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713").addTestDevice("1E060566E60A741EBBE6A1D8956FA082").addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6").addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48").addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC").addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646").addTestDevice("663766D025507419DFE37130505DEFA4").addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929").addTestDevice("0E964F5939CB83D7706E85C47551F120").addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91").addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59").addTestDevice("B9827720706462FDAB696DDAA6DB1AC0").addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54").addTestDevice("118ACA476E4240B54B9224381C73DE1E").addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A").addTestDevice("73681F769B58860A2D0AAB86C5E3B871").addTestDevice("2019811D01D7179136D1CA3E6A551C6F").addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5").addTestDevice("397C7F942A44593E6BAD21A63137335F").addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69").addTestDevice("23d96d5880dc83b8631ae6718f35b3d6").addTestDevice("516A20CE956B54E84DA83D660E86288D").addTestDevice("E59C0EEB049C93DDF730EE09D55884CE").addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667").addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92").build();
            interstitialAd.loadAd(adRequest);
            adLoaded = true;
            // Of these callbacks, only onAdFailedToLoad changes state; the rest just call super,
            // and onAdLoaded also logs.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    adLoaded = false;
                    Log.e("ads", "failed");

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
                    Log.e("ads", "Load");

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Returns true only when a loaded ad was shown. It returns false when no ad has loaded yet or
     * when any exception is thrown, for example when interstitialAd is still null.
     */
    public boolean showInterstitial() {
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                return true;
            } else {
                return false;
            }
        } catch (Exception e){
            return false;
        }
    }
    public boolean isAdReady() {
        try {
            // isLoaded() runs before the null test, so a null ad throws NullPointerException here;
            // the catch below then turns it into false.
            if (interstitialAd.isLoaded() && interstitialAd != null) {
                return true;
            }
            return false;
        } catch (Exception e){

        }
        return false;

    }
    public static MobileNumberLocator getInstance() {
        return instance;
    }
}
