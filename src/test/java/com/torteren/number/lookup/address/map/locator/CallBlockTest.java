/*
 * Robolectric tests of the call block screen, reached after the main menu. Each test reads two
 * sides: shown gives the id_name text of each block-list row, and stored gives the name|number
 * pairs saved in TinyDb under AppConstants.blocklistKey. Numbers go in either key by key through
 * the add dialog (type and add) or by tapping a contact in the picker, which is fed from a fake
 * contacts provider. The tests check the +91 prefix, the input filter, the empty, length and
 * duplicate refusals, and the confirmation step before an unblock.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.activity.CallBlockActivity;
import com.torteren.number.lookup.address.map.locator.activity.CantactViewActivity;
import com.torteren.number.lookup.address.map.locator.activity.MainActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;
import com.torteren.number.lookup.address.map.locator.model.BlockedNumber;
import com.torteren.number.lookup.address.map.locator.share.AppConstants;
import com.torteren.number.lookup.address.map.locator.share.TinyDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Call block list, contact picker, and the block rules: digits only, 10 digits, no duplicate, unblock. */
@RunWith(RobolectricTestRunner.class)
public class CallBlockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<CallBlockActivity> controller;
    private Activity block;

    /** The way a user gets here: the main menu (which sets up the shared store), then the block screen. */
    @Before
    public void openBlockList() throws Exception {
        Host.open(new Intent(app, MainActivity.class));
        // setup() drives the block screen through create, start and resume. The controller is kept
        // so a test can pause and resume the screen, making it read the list again.
        controller = Robolectric.buildActivity(CallBlockActivity.class).setup();
        block = controller.get();
    }

    private List<String> shown() {
        // The first child of recycler_view_blocklist holds one child per row, and each row's
        // id_name text is one entry. An empty list gives an empty result.
        ViewGroup rows = (ViewGroup) ((ViewGroup) block.findViewById(R.id.recycler_view_blocklist)).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.id_name)).getText().toString());
        }
        return out;
    }

    private List<String> stored() {
        List<String> out = new ArrayList<>();
        for (BlockedNumber number : new TinyDb(app).getBlockedNumbers(AppConstants.blocklistKey)) {
            // A typed number has an empty name, so it reads as "|+919810012345".
            out.add(number.getName() + "|" + number.getNumber());
        }
        return out;
    }

    /** Opens the add dialog and types the text key by key, as a keyboard does. */
    private Dialog type(String keys) {
        block.findViewById(R.id.iv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.ednumber);
        for (char key : keys.toCharArray()) {
            // Appending one char at a time runs the field's input filter once per key, as a
            // keyboard does. Per-key rules such as refusing a leading zero therefore apply as they
            // would while typing.
            input.getText().append(key);
        }
        return dialog;
    }

    private void add(String keys) {
        type(keys).findViewById(R.id.block).performClick();
    }

    /**
     * Package-visible so that CallerIdTest can reuse it. Registers a provider under the contacts
     * authority whose every query returns the given cursor, whatever the URI, projection or
     * selection. Every other operation does nothing.
     */
    static void provideContacts(final MatrixCursor rows) {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return rows;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    private Activity pickContact(int row) throws Exception {
        // The two contacts are stored in phonebook forms: one with a country code and a dash, one
        // with a leading 0 and a space. "+91 98100-12345" must be saved as +919810012345.
        MatrixCursor rows = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER});
        rows.addRow(new Object[]{"Aarav Sharma", "+91 98100-12345"});
        rows.addRow(new Object[]{"Karthik Raman", "098400 55667"});
        provideContacts(rows);
        block.findViewById(R.id.iv_contact).performClick();
        Activity contacts = Host.follow();
        assertEquals(CantactViewActivity.class, contacts.getClass());
        // The block screen opens the contact list with the extra block set to 1, and in that mode
        // a tap blocks the contact.
        assertEquals(1, contacts.getIntent().getIntExtra("block", 0));
        // Each list entry wraps its clickable row as its first child. Tapping that row blocks the
        // contact and finishes the picker.
        ViewGroup list = (ViewGroup) ((ViewGroup) contacts.findViewById(R.id.recycler_view)).getChildAt(0);
        ((ViewGroup) list.getChildAt(row)).getChildAt(0).performClick();
        return contacts;
    }

    @Test
    public void addedNumberIsListedWithIndiaCode() {
        assertEquals(View.VISIBLE, block.findViewById(R.id.nolistadata).getVisibility());
        Dialog dialog = type("9810012345");
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.block).performClick();
        assertFalse(dialog.isShowing());
        // The typed 9810012345 is saved and shown as +919810012345; the +91 is added when the
        // number is saved.
        assertEquals("[+919810012345]", shown().toString());
        // The name is empty, which is why the row above shows the number in its name field.
        assertEquals("[|+919810012345]", stored().toString());
        assertEquals(View.VISIBLE, block.findViewById(R.id.listdata).getVisibility());
    }

    @Test
    public void contactTapBlocksItsNumberInTheBlockListsForm() throws Exception {
        Activity contacts = pickContact(0);
        // The picker shows each contact's name above its number as the phonebook holds it, without
        // reformatting.
        assertTrue(Host.texts(contacts).contains("Karthik Raman\n098400 55667"));
        assertTrue(contacts.isFinishing());
        assertEquals("[Aarav Sharma|+919810012345]", stored().toString());
        // The list is read again on resume, so a number blocked in the picker appears only once
        // the block screen is back in front. A row with a name shows that name.
        controller.pause().resume();
        assertEquals("[Aarav Sharma]", shown().toString());

        // The typed 9840055667 and the second contact's 098400 55667 both reduce to +919840055667,
        // so picking that contact hits the duplicate check.
        add("9840055667");
        assertTrue(pickContact(1).isFinishing());
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());
        // The count stays at two: the first contact's pick and the typed number. The refused pick
        // adds nothing.
        assertEquals(2, stored().size());
    }

    @Test
    public void numberFieldTakesDigitsOnlyNotLeadingZeroAtMostTen() {
        // Trace: 0 is refused as a leading zero, and + and a are refused as non-digits. Then 9, 8,
        // 1, 2, 3, 4, 5, 6, 7, 8 are kept, and once there are ten digits the trailing 9 and 0 are
        // dropped.
        Dialog dialog = type("0+a9a81234567890");
        EditText input = (EditText) dialog.findViewById(R.id.ednumber);
        assertEquals("9812345678", input.getText().toString());
        // Pasted whole: a chunk with a non-digit in it is refused, not kept in part.
        input.setText("");
        // The whole string reaches the filter in one call. Its dash makes the filter refuse all
        // eleven characters, so nothing is kept.
        input.getText().append("98100-12345");
        assertEquals("", input.getText().toString());
    }

    @Test
    public void emptyOrShortNumberIsNotBlocked() {
        // An empty number and a five-digit one each raise their own toast. Neither is saved or
        // listed.
        add("");
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        add("98100");
        assertEquals("Please enter 10 digit", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().size());
        assertEquals(0, shown().size());
    }

    @Test
    public void duplicateIsRefused() {
        add("9810012345");
        // Adding the same number twice refuses the second with a toast and keeps a single row.
        add("9810012345");
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals("[+919810012345]", shown().toString());
        assertEquals(1, stored().size());
    }

    @Test
    public void unblockOnlyAfterYes() {
        add("9810012345");
        add("9840055667");
        ViewGroup rows = (ViewGroup) ((ViewGroup) block.findViewById(R.id.recycler_view_blocklist)).getChildAt(0);
        // Row 0 is the first number added, 9810012345. Its remove button asks for confirmation
        // before anything changes.
        rows.getChildAt(0).findViewById(R.id.id_btn_remove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to unblock number?", Shadows.shadowOf(confirm).getMessage().toString());
        // No closes the dialog and leaves both numbers stored.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the main-looper work that is already due, so the dismiss has happened before the
        // asserts.
        Host.idle(0);
        assertFalse(confirm.isShowing());
        assertEquals(2, stored().size());

        rows.getChildAt(0).findViewById(R.id.id_btn_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        // Yes removes only the tapped row. The other number stays, still with its empty name.
        assertEquals("[+919840055667]", shown().toString());
        assertEquals("[|+919840055667]", stored().toString());
    }
}
