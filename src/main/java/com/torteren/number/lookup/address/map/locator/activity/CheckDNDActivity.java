/*
 * Takes a 10-digit mobile number and opens DNDResultActivity with it in the extra "number". Two
 * filters guard the field: digitFilter and a 10-character length filter. The search tap checks for
 * empty input, then for length, then for the network. Then it either hands navigation to a
 * listener on the shared interstitial from MobileNumberLocator or starts the result screen at
 * once. A native ad is requested in onCreate only when the network is available, and its view is
 * added to native_ad_container when it loads.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;
import com.torteren.number.lookup.address.map.locator.share.NetworkUtils;

public class CheckDNDActivity extends AppCompatActivity {

    ImageView searchButton;
    AppCompatEditText numberInput;
    ProgressDialog progressDialog;
    InputFilter digitFilter;
    /**
     * These characters are refused as the first character of an empty field; the filter in
     * onCreate looks each first inserted character up in this string.
     */
    String blockedChars = "0\u03c0!\u0178\u0152\u0153~`\u20ac@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}" +
         "\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8`\u00a9\u00aa\u00ab\u00ac\u00ae\u02c9\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00bd\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";
    /**
     * onResume reads this flag to decide whether to clear the field. Each assignment in this class
     * sets it to false, so onResume leaves the text in place.
     */
    boolean clearOnResume = false;
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_dnd);
        clearOnResume=false;
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreApp = (ImageView) findViewById(R.id.iv_moreapp);
        numberInput = (AppCompatEditText) findViewById(R.id.ED_number);
        searchButton = (ImageView) findViewById(R.id.search_number);
        numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadNativeAd();
        }
        // Android passes the inserted range source[arg1, arg2), which replaces dest[arg4, arg5).
        // Returning null accepts the insertion unchanged, and returning "" drops it.
        digitFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int arg1, int arg2,
                                       Spanned arg3, int arg4, int arg5) {

                // While the field is empty, the first inserted character is looked up in
                // blockedChars. A first typed or pasted "0" is therefore rejected, while a later
                // "0" passes the digit check below.
                if (numberInput.getText().length() == 0) {
                    for (int i = arg1; i < arg2; ++i) {
                        if (blockedChars.contains(source.charAt(arg1) + "")) {
                            source = "";
                            return source;
                        }
                    }
                }

                // Reject the insertion if any of its characters is not a digit
                if (arg1 < arg2) {
                    // Example: pasting "98a7" stops at 'a' and returns "", so nothing is inserted,
                    // while "9876" is returned unchanged and inserted.
                    for (int i = arg1; i < arg2; ++i) {
                        if (!Character.isDigit(source.charAt(i))) {
                            source = "";
                            break;
                        }
                    }
                } else {
                    // An empty range is a deletion, and null lets it through.
                    source = null;
                }
                return source;
            }
        };
        // Filters run in array order. The digit check sees the raw insertion first, then the
        // length filter keeps only as much as fits within 10 characters.
        numberInput.setFilters(new InputFilter[]{digitFilter, new InputFilter.LengthFilter(10)});
        showKeyboard(numberInput,this);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Checking...");
            progressDialog.setCancelable(false);
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(CheckDNDActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String num = numberInput.getText().toString();
                    // Checks run in order: empty, then exactly 10 characters, then network. Since
                    // the filter caps input at 10, the length check catches only shorter input.
                    // With no network, the tap does nothing.
                    if (num.isEmpty()) {
                        Toast.makeText(CheckDNDActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();

                    } else if (num.length() != 10) {

                        AlertDialog alertDialog = new AlertDialog.Builder(CheckDNDActivity.this).create();
                        alertDialog.setTitle("Check DND");
                        alertDialog.setMessage("Please enter 10 digit");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else if (NetworkUtils.isNetworkAvailable(CheckDNDActivity.this)) {
                        // When showInterstitial() returns true, this handler starts nothing
                        // itself. The listener set here opens the result screen when the ad is
                        // closed or fails to load.
                        if (MobileNumberLocator.getInstance().showInterstitial()) {
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // Called when ad is dismissed.
                                    super.onAdClosed();
                                    // The listener is detached and the shared interstitialAd and
                                    // adRequest are set to null before initAds().
                                    // MobileNumberLocator then no longer holds the closed ad.
                                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                    MobileNumberLocator.getInstance().interstitialAd = null;
                                    MobileNumberLocator.getInstance().adRequest = null;
                                    MobileNumberLocator.getInstance().initAds();
                                    hideKeyboard(numberInput,CheckDNDActivity.this);
                                    Intent i = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                                    // The number is read from the field when the ad closes, not
                                    // when the button was tapped.
                                    i.putExtra("number", numberInput.getText().toString());
                                    clearOnResume=false;
                                    startActivity(i);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // Called when ad fails to load.
                                    hideKeyboard(numberInput,CheckDNDActivity.this);
                                    Intent i1 = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                                    i1.putExtra("number", numberInput.getText().toString());
                                    clearOnResume=false;
                                    startActivity(i1);
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    // A load on its own opens nothing; navigation waits for a
                                    // close or a failure.
                                    super.onAdLoaded();
                                }
                            });
                        } else {
                            // Without the interstitial path, the result screen opens straight away
                            // with the same extra.
                            hideKeyboard(numberInput,CheckDNDActivity.this);
                            Intent i = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                            i.putExtra("number", numberInput.getText().toString());
                            clearOnResume=false;
                            startActivity(i);
                        }

                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the tap is printed, and the tap has no
                    // further effect.
                    e.printStackTrace();
                }
            }
        });
    }

    public void hideKeyboard(View view, Activity activity) {
        // The keyboard is hidden by the field's window token. Each navigation path calls this just
        // before starting the result screen.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view, Activity activity) {
        // Called from onCreate, before the window has a token: the window shows the keyboard
        // for the focused field once it comes up.
        view.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because clearOnResume is only ever set to false here, the entered number stays in the
        // field after returning from the result screen.
        if(clearOnResume){
            numberInput.setText("");
        }
    }

    private void loadNativeAd() {
        // The ad is kept in a field so that onAdLoaded can render this same object.
        nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook", "Load");
                View adView;
                // The render height depends on the shared AppConstants.pageIndex: values below 900
                // give HEIGHT_120, and 900 or more give HEIGHT_300.
                if (AppConstants.pageIndex < 900) {
                    adView = NativeAdView.render(CheckDNDActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                } else {
                    adView = NativeAdView.render(CheckDNDActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                }
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                // The container is looked up at callback time, and each successful load appends
                // one more view to it.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }

}
