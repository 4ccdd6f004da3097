/*
 * Lets the user enter a 10-digit mobile number and opens SearchNumberResultActivity with it in the
 * "number" extra, possibly after an interstitial ad. onCreate sets up the whole screen. An input
 * filter and a length cap shape what the field accepts. The search button checks the length and
 * the network, then either navigates at once or leaves that to the interstitial's listener. The
 * static AppConstants.searchLaunched flag is cleared here, set whenever the result screen is
 * started, and read in onResume to blank the field on return. A native ad is requested only if a
 * network is available when the screen is created.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.AppState;
import com.torteren.number.lookup.address.map.locator.share.MoreAppLauncher;
import com.torteren.number.lookup.address.map.locator.share.NetworkUtils;

public class SearchNumberActivity extends AppCompatActivity {


    AppCompatEditText numberInput;
    ImageView searchButton;
    /**
     * Characters refused as the first character typed into an empty field. It includes '0', so a
     * number can never begin with zero, along with punctuation and accented letters. Only
     * digitFilter reads it.
     */
    String blockedChars = "0π!ŸŒœ~`€@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    InputFilter digitFilter;
    /**
     * Held so the onAdLoaded callback can pass this same loaded ad object to NativeAdView.render.
     */
    private NativeAd nativeAd;
    boolean hasNativeAd = false;
    public String baseUrl = "https://mobileinfo.p.mashape.com/";

    public String pendingNumber = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_number);

        // Starts false for each new screen and becomes true only after the result screen has been
        // launched.
        AppConstants.searchLaunched = false;

        // This is the only place loadNativeAd is called, so if the device is offline at creation
        // the ad container stays empty for the life of this screen.
        if (NetworkUtils.isNetworkAvailable(SearchNumberActivity.this)) {
            loadNativeAd();
        }

        ImageView backButton =  findViewById(R.id.back);
        ImageView moreApp = findViewById(R.id.iv_moreapp);
        numberInput = findViewById(R.id.ED_number);
        // The phone input type brings up a dial-pad keyboard, but the filters below still decide
        // which characters are kept.
        numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        searchButton = findViewById(R.id.search_number);

        // Under the InputFilter contract, returning "" discards the whole insertion and returning
        // null accepts it unchanged. For example, pasting "98a" returns "" because 'a' is not a
        // digit, so none of the paste is kept.
        digitFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // This tests the text as it was before this edit, so only the first character of a
                // number is checked against blockedChars. The loop always tests
                // source.charAt(start), the first inserted character. Typing '0' into an empty
                // field is rejected, while a '0' later in the number passes.
                if (numberInput.getText().length() == 0) {
                    for (int i = start; i < end; i++) {
                        if (blockedChars.contains("" + source.charAt(start))) {
                            source = "";
                            return source;
                        }
                    }
                }
                // When start == end nothing is being inserted, as in a deletion; that goes to the
                // null branch and the edit is accepted. Otherwise a single non-digit in the
                // insertion rejects all of it.
                if (start < end) {
                    for (int i = start; i < end; i++) {
                        if (Character.isDigit(source.charAt(i)) == false) {
                            source = "";

                            // Not digit
                            break;
                        }
                    }
                } else {
                    source = null;
                }
                return source;
            }

        };
        // The filters run in array order, digitFilter first and then the cap of 10 characters,
        // which cuts a longer paste down to what fits. Because of the cap, the length check on
        // search can only catch numbers shorter than 10 digits.
        numberInput.setFilters(new InputFilter[]{ digitFilter ,new InputFilter.LengthFilter(10)});
        numberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (numberInput.getText().length() == 0) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Focus and the keyboard are requested as soon as the screen opens, so the user can type
        // straight away.
        showKeyboard(numberInput, SearchNumberActivity.this);


        // There are four outcomes. An empty field shows a toast, a length other than 10 shows a
        // dialog, and a 10-digit number opens the result screen when online; offline, the tap does
        // nothing. Any exception is printed and swallowed, leaving the user on this screen.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String mobile = numberInput.getText().toString();
                    if (mobile.isEmpty()) {
                        Toast.makeText(SearchNumberActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    } else if (mobile.length() != 10) {
                        AlertDialog alertDialog = new AlertDialog.Builder(SearchNumberActivity.this).create();
                        alertDialog.setTitle("Search Number");
                        alertDialog.setMessage("Please enter 10 digit");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    } else if (NetworkUtils.isNetworkAvailable(SearchNumberActivity.this)) {

                        // The boolean decides who navigates. False means no ad is covering the
                        // screen, so the result screen opens now. True means navigation waits for
                        // the listener set below.
                        boolean isAdShowing = MobileNumberLocator.getInstance().showInterstitial();
                        if (!isAdShowing) {
                            hideKeyboard(numberInput, SearchNumberActivity.this);
                            Intent intent = new Intent(SearchNumberActivity.this, SearchNumberResultActivity.class);
                            intent.putExtra("number", numberInput.getText().toString());
                            startActivity(intent);
                            // Set after startActivity so that onResume, when the user comes back,
                            // clears the number that was just searched.
                            AppConstants.searchLaunched = true;
                        } else {
                            // This replaces any earlier listener on the shared interstitial. The
                            // result screen opens once the ad is closed or fails to load, not
                            // while it is on screen.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // The spent interstitial loses this listener and is cleared
                                    // from MobileNumberLocator, together with adRequest, before
                                    // initAds is called. A later search therefore never reuses
                                    // this ad object or its listener.
                                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                                    MobileNumberLocator.getInstance().interstitialAd = null;
                                    MobileNumberLocator.getInstance().adRequest = null;
                                    MobileNumberLocator.getInstance().initAds();
                                    hideKeyboard(numberInput, SearchNumberActivity.this);
                                    Intent intent = new Intent(SearchNumberActivity.this, SearchNumberResultActivity.class);
                                    intent.putExtra("number", numberInput.getText().toString());
                                    startActivity(intent);
                                    AppConstants.searchLaunched = true;
                                }

                                // A load failure also opens the result screen, so the ad never
                                // blocks the search. Unlike onAdClosed, it leaves the singleton's
                                // ad fields as they are.
                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    hideKeyboard(numberInput, SearchNumberActivity.this);
                                    Intent intent = new Intent(SearchNumberActivity.this, SearchNumberResultActivity.class);
                                    intent.putExtra("number", numberInput.getText().toString());
                                    startActivity(intent);
                                    AppConstants.searchLaunched = true;
                                    super.onAdFailedToLoad(errorCode);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        moreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The more-apps screen opens only once AppState.isReady is true; before that
                    // the tap is ignored.
                    if (AppState.isReady) {
                        MoreAppLauncher.openMoreApp(SearchNumberActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the window token of the given view. It is called just before each start of the result
     * screen so the keyboard is not left open.
     */
    public void hideKeyboard(View view, Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view, Activity context) {
        // Called from onCreate, before the window has a token: the window shows the keyboard
        // for the focused field once it comes up.
        view.requestFocus();
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is true only when this screen launched the result screen. Returning then empties
        // the field and resets the flag, so later resumes keep whatever the user has typed.
        if (AppConstants.searchLaunched) {
            numberInput.setText("");
            AppConstants.searchLaunched = false;
        }
    }

    /**
     * Nothing is shown until the ad loads. On error the message is only logged and the container
     * is left untouched.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Load");
                View adView = null;
                // The template height comes from AppConstants.pageIndex: below 900 gives
                // HEIGHT_120, otherwise HEIGHT_300. For example, 899 gives HEIGHT_120 and 900
                // gives HEIGHT_300.
                if (AppConstants.pageIndex < 900)
                    adView = NativeAdView.render(SearchNumberActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                else
                    adView = NativeAdView.render(SearchNumberActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);

                LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                // Each successful load appends one more view, because the container is not cleared
                // first.
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });

        nativeAd.loadAd();
    }
}
