/*
 * Keeps a user-managed block list of phone numbers. The screen shows the static list
 * AppConstants.blockedNumbers in a RecyclerView, an add dialog appends a ten-digit number, and a
 * confirm dialog removes one. Each add or remove changes that shared list first and then writes it
 * back through MainActivity.sharedHelper under AppConstants.blocklistKey. onResume reloads the
 * list from storage, so the stored copy and the in-memory list must stay in step. Both inner
 * classes reach into the activity's views to switch between the list layout and the empty-list
 * layout. A separate button opens CantactViewActivity with a "block" extra, after an interstitial
 * when one is shown.
 */
package com.torteren.number.lookup.address.map.locator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.torteren.number.lookup.address.map.locator.MobileNumberLocator;
import com.torteren.number.lookup.address.map.locator.R;
import com.torteren.number.lookup.address.map.locator.model.BlockedNumber;
import com.torteren.number.lookup.address.map.locator.model.CodeEntry;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;

import me.drakeet.materialdialog.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The views below are looked up in onCreate, and the inner dialog and adapter use listLayout and
 * noListLayout directly, so onCreate must run before the dialog saves or the adapter binds.
 */
public class CallBlockActivity extends AppCompatActivity {
    LinearLayout listLayout, noListLayout;
    TextView noBlockText;
    ImageView addButton, contactButton;
    RecyclerView recyclerView;
    BlockListAdapter blockAdapter;
    AddBlockDialog addBlockDialog;

    /**
     * This is the source of the spinner entries in AddBlockDialog, where each entry becomes "+code
     * name". When this list has no entries, the spinner is given an empty item list.
     */
    private List<CodeEntry> countryCodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_call_block);

        // This runs right after setContentView because loadBannerAd looks up R.id.adView1 in this
        // layout.
        loadBannerAd(this);
        ImageView imageView = (ImageView) findViewById(R.id.back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addButton = (ImageView) findViewById(R.id.iv_add);
        contactButton = (ImageView) findViewById(R.id.iv_contact);
        listLayout = (LinearLayout) findViewById(R.id.listdata);
        noListLayout = (LinearLayout) findViewById(R.id.nolistadata);
        noBlockText = (TextView) findViewById(R.id.noblock);
        // Only the dialog object is built here; its own onCreate, which inflates and wires its
        // views, runs when the dialog is first shown.
        addBlockDialog = new AddBlockDialog(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_blocklist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed the current list, but getItemCount and bindBlock read
        // AppConstants.blockedNumbers directly, so after onResume reassigns that field, refresh()
        // shows the new list.
        blockAdapter = new BlockListAdapter(this, AppConstants.blockedNumbers);
        recyclerView.setAdapter(blockAdapter);
        // Only a cancel fires this listener: the dialog's save path calls cancel() before
        // dismiss(), and a back press cancels too. Its own cancel button calls only dismiss(), so
        // that button does not reach this redraw.
        addBlockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                blockAdapter.notifyDataSetChanged();
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBlockDialog.show();
            }
        });
        this.contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When showInterstitial() returns false the contact screen opens at once; every
                // branch that opens it passes the extra "block" = 1.
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    Intent intent = new Intent(CallBlockActivity.this, CantactViewActivity.class);
                    intent.putExtra("block", 1);
                    startActivity(intent);
                    // The slide animation is applied right after startActivity, which is when
                    // overridePendingTransition takes effect.
                    overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                } else {
                    // Open the contact picker once the interstitial is closed or fails
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The spent interstitial and its request are dropped and initAds()
                            // prepares new ones. The listener is cleared first so this one-time
                            // handler is not left on the old ad object.
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().initAds();
                            Intent intent = new Intent(CallBlockActivity.this, CantactViewActivity.class);
                            intent.putExtra("block", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            Intent intent = new Intent(CallBlockActivity.this, CantactViewActivity.class);
                            intent.putExtra("block", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.app_right_in, R.anim.app_left_out);
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }

                    });
                }
            }
        });
    }

    /**
     * Starts a banner request on R.id.adView1 in the given activity's layout. Any exception, such
     * as a NullPointerException when that view is absent, is caught and only printed, and the
     * screen carries on without a banner.
     */
    public void loadBannerAd(Activity activity) {
        try {
            AdView adView = (AdView) activity.findViewById(R.id.adView1);

            // Each addTestDevice call registers a device id with the request builder, so those
            // devices are served test ads.
            adView.loadAd(new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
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

                    .build());
            // The listener is attached after loadAd. Only onAdFailedToLoad and onAdLoaded act, by
            // toggling the banner's visibility; the other callbacks only call the base methods.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onadfaild", "onadfaild");
                    // The banner is hidden on a failed load and made visible again when onAdLoaded() runs.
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every return to this screen, including after CantactViewActivity closes. It replaces
     * the in-memory list with the stored one, picks the empty or list layout from its size, and
     * redraws the adapter. initAds() is called only when isAdReady() is false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!MobileNumberLocator.getInstance().isAdReady()) {
            MobileNumberLocator.getInstance().initAds();
        }
        AppConstants.blockedNumbers = MainActivity.sharedHelper.getBlockedNumbers(AppConstants.blocklistKey);
        // Zero entries show the empty-state layout, and one or more show the list; the same switch
        // is repeated after each add and remove.
        if (AppConstants.blockedNumbers.size() == 0) {
            noListLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            noListLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        }
        Log.e("block", String.valueOf(AppConstants.blockedNumbers.size()));
        blockAdapter.refresh();
    }

    /**
     * Dialog for adding one number. Input is limited to digits and to 10 characters. Save checks
     * the length and looks for a duplicate, then stores the list and updates the activity's
     * layouts and adapter directly.
     */
    public class AddBlockDialog extends Dialog {
        Context context;
        MaterialSpinner countrySpinner;
        EditText numberInput;
        LinearLayout saveButton, cancelButton;
        InputFilter numberFilter;
        /**
         * The filter tests membership with contains(), so any character that appears anywhere in
         * this string is rejected as the first character of an empty field.
         */
        String blockedCharacters = "0\u03c0!\u0178\u0152\u0153~`\u20ac@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8`\u00a9\u00aa\u00ab\u00ac\u00ae\u02c9\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00bd\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";
        List<String> countryItems = new ArrayList<>();

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_addblock);
            setCanceledOnTouchOutside(false);
            // A background colour of 0 is fully transparent, so the layout's own background shows
            // instead of the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Width is 90% of AppConstants.lastIndex and height 35% of AppConstants.pageIndex,
            // each truncated to int; for example, a lastIndex of 1080 gives a width of 972.
            getWindow().setLayout((int) (AppConstants.lastIndex * 0.9), (int) (AppConstants.pageIndex * 0.35));
            countrySpinner = (MaterialSpinner) findViewById(R.id.spiner);
            numberInput = (EditText) findViewById(R.id.ednumber);
            saveButton = (LinearLayout) findViewById(R.id.block);
            cancelButton = (LinearLayout) findViewById(R.id.block_cancel);
            // Accepts digits only; a listed symbol typed into the empty field is dropped
            numberFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                    // While the field is empty, inserted text whose first character is in
                    // blockedCharacters is dropped. That string contains "0", so a number can't
                    // begin with a 0.
                    if (AddBlockDialog.this.numberInput.getText().length() == 0) {
                        for (int i5 = i; i5 < i2; i5++) {
                            if (blockedCharacters.contains(charSequence.charAt(i) + "")) {
                                charSequence = "";
                                return charSequence;
                            }
                        }
                    }
                    // An empty source range is a deletion; returning null accepts the change as it
                    // is.
                    if (i >= i2) {
                        return null;
                    }
                    // Every inserted character is tested, and a pasted chunk is kept or dropped
                    // whole.
                    for (int i5 = i; i5 < i2; i5++) {
                        if (!Character.isDigit(charSequence.charAt(i5))) {
                            return "";
                        }
                    }
                    // Returning the source unchanged accepts it, and LengthFilter(10), which runs
                    // after this filter, still caps the field.
                    return charSequence;
                }
            };
            // Filters run in array order: the digit filter first, then LengthFilter(10), which
            // trims anything past 10 characters, so a save with exactly 10 digits is possible but
            // never more.
            this.numberInput.setFilters(new InputFilter[]{this.numberFilter, new InputFilter.LengthFilter(10)});

            if (countryCodes.size() > 0) {


                for (int i = 0; i < countryCodes.size(); i++) {
                    CodeEntry codeEntry = countryCodes.get(i);
                    // For example, a CodeEntry with code 91 and name India becomes "+91 India".
                    String val = "+" + codeEntry.getCode() + " " + codeEntry.getName();
                    countryItems.add(val);
                }
            }
            countrySpinner.setItems(countryItems);
            // Save accepts only an entry of exactly 10 digits; empty or shorter input gets a toast
            // and leaves the dialog open. The whole body is inside try, so any failure is logged
            // and the dialog also stays open.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("number", numberInput.getText().toString());
                    String number = numberInput.getText().toString();
                    try {
                        if (number.isEmpty()) {
                            Toast.makeText(CallBlockActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                        } else if (number.length() == 10) {
                            // Numbers are stored with the +91 prefix
                            BlockedNumber blockedNumber = new BlockedNumber();
                            blockedNumber.setName("");
                            blockedNumber.setNumber("+91" + numberInput.getText().toString());
                            // isBlocked starts true and turns false at the first stored number
                            // equal to "+91" plus the input; with an empty list the loop never
                            // runs and the number is added. For example, input 1234567890 matches
                            // a stored "+911234567890".
                            Boolean isBlocked = true;
                            for (int i = 0; i < AppConstants.blockedNumbers.size(); i++) {
                                if (("+91" + numberInput.getText().toString()).equals(AppConstants.blockedNumbers.get(i).getNumber())) {
                                    isBlocked = false;
                                    break;
                                } else {
                                    isBlocked = true;
                                }
                            }
                            if (isBlocked) {
                                AppConstants.blockedNumbers.add(blockedNumber);
                            } else {
                                Toast.makeText(CallBlockActivity.this, "Already Blocked", Toast.LENGTH_SHORT).show();
                            }
                            // The list is written back whether or not a number was added, before
                            // the views are updated.
                            MainActivity.sharedHelper.putBlockedNumbers(AppConstants.blocklistKey, AppConstants.blockedNumbers);
                            Log.e("block", String.valueOf(AppConstants.blockedNumbers.size()));
                            if (AppConstants.blockedNumbers.size() == 0) {
                                noListLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            } else {
                                noListLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                            }
                            blockAdapter.refresh();
                            // Clearing the field means the next show() starts empty, which also
                            // re-arms the first-character check in the filter.
                            numberInput.setText("");
                            // cancel() fires the OnCancelListener set in the activity's onCreate,
                            // which redraws the list once more.
                            cancel();
                            dismiss();
                        } else {
                            Toast.makeText(CallBlockActivity.this, "Please enter 10 digit", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("block2", String.valueOf(AppConstants.blockedNumbers.size()) + "gggg" + e);
                    }
                }
            });
            // This button only dismisses, so the activity's OnCancelListener does not run; the
            // field is cleared for the next show.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    blockAdapter.refresh();
                    numberInput.setText("");
                }
            });
        }

        public AddBlockDialog(Context context) {
            super(context);
            this.context = context;
        }

    }

    /**
     * Adapter over the block list. It stores the list it was built with, but getItemCount and
     * bindBlock read AppConstants.blockedNumbers, so rows follow the current static list.
     */
    public class BlockListAdapter extends RecyclerView.Adapter {
        private List<BlockedNumber> blockedNumbers;
        Context context;

        public class BlockViewHolder extends RecyclerView.ViewHolder {
            public Button removeButton;
            public TextView numberText;

            public BlockViewHolder(View view) {
                super(view);
                this.numberText = (TextView) view.findViewById(R.id.id_name);
                this.removeButton = (Button) view.findViewById(R.id.id_btn_remove);
            }
        }

        public BlockListAdapter(Context context, List<BlockedNumber> list) {
            this.blockedNumbers = list;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return AppConstants.blockedNumbers.size();
        }

        /**
         * Rebinds every row; callers use it after the static list has been replaced or changed.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createBlockViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindBlock((BlockViewHolder) viewHolder, i);
        }

        public BlockViewHolder createBlockViewHolder(ViewGroup viewGroup, int i) {
            return new BlockViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.blick_list_item, viewGroup, false));
        }

        /**
         * Binds row i from the static list and gives its remove button a handler that keeps i; the
         * empty and list layouts are switched on each bind as well.
         */
        public void bindBlock(BlockViewHolder blockViewHolder, final int i) {
            Log.e("block", String.valueOf(AppConstants.blockedNumbers.size()));
            if (AppConstants.blockedNumbers.size() == 0) {
                noListLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else {
                noListLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
            }
            final BlockedNumber blockedNumber = AppConstants.blockedNumbers.get(i);
            Log.e("log", blockedNumber.getNumber());
            // Show the saved name if there is one, else the number
            if (blockedNumber.getName() != null) {
                if (blockedNumber.getName().equalsIgnoreCase("")) {
                    blockViewHolder.numberText.setText(blockedNumber.getNumber());
                } else {
                    blockViewHolder.numberText.setText(blockedNumber.getName());
                }
            } else {
                blockViewHolder.numberText.setText(blockedNumber.getNumber());
            }
            blockViewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    final MaterialDialog dialog = new MaterialDialog(CallBlockActivity.this);
                    dialog.setMessage("Are you sure want to unblock number?");
                    dialog.setPositiveButton("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removal uses the position captured when the row was bound.
                            // notifyDataSetChanged() right after rebinds all rows, so each button
                            // gets its new index, and then the shorter list is stored.
                            AppConstants.blockedNumbers.remove(i);
                            notifyDataSetChanged();
                            MainActivity.sharedHelper.putBlockedNumbers(AppConstants.blocklistKey, AppConstants.blockedNumbers);
                            // After the last entry is removed, the empty-state layout takes over.
                            if (AppConstants.blockedNumbers.size() == 0) {
                                noListLayout.setVisibility(View.VISIBLE);
                                listLayout.setVisibility(View.GONE);
                            } else {
                                noListLayout.setVisibility(View.GONE);
                                listLayout.setVisibility(View.VISIBLE);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton("No", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });
        }
    }
}
