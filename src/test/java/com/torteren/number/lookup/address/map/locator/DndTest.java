/*
 * Checks the DND screens through Host. type opens the check screen and feeds keys into the number
 * field one at a time. status opens the result screen for a number and waits until its status text
 * is shown, then returns the shown number and status as one string. Each helper opens a fresh
 * screen, so the tests share only the application and its queue of started activities.
 */
package com.torteren.number.lookup.address.map.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.torteren.number.lookup.address.map.locator.activity.CheckDNDActivity;
import com.torteren.number.lookup.address.map.locator.activity.DNDResultActivity;
import com.torteren.number.lookup.address.map.locator.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** DND check, and the number field's rules: digits only, no leading 0, 10 digits. */
@RunWith(RobolectricTestRunner.class)
public class DndTest {

    /**
     * One application per test instance; its shadow records the started activities that the tests
     * read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the DND check and types the keys one by one into its number field. */
    private Activity type(String keys) throws Exception {
        Activity check = Host.open(new Intent(app, CheckDNDActivity.class));
        EditText input = (EditText) check.findViewById(R.id.ED_number);
        // Appending key by key lets the field's input rules judge each character in turn, as
        // typing would, instead of setting the whole text at once.
        for (char key : keys.toCharArray()) {
            input.getText().append(key);
        }
        return check;
    }

    private static String status(String number) throws Exception {
        final Activity result = Host.open(new Intent(RuntimeEnvironment.getApplication(), DNDResultActivity.class)
                .putExtra("number", number));
        final TextView status = (TextView) result.findViewById(R.id.dnd_status);
        // The test waits until the status is shown before reading it, and fails if it never
        // appears.
        assertTrue(Host.waitFor(() -> status.isShown()));
        return ((TextView) result.findViewById(R.id.number)).getText() + " " + status.getText();
    }

    @Test
    public void searchOpensResultTellingDndStatus() throws Exception {
        type("9810012345").findViewById(R.id.search_number).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DNDResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9810012345", next.getStringExtra("number"));

        // The two numbers are expected to differ in DND status, so the result must depend on the
        // number passed.
        assertEquals("+919810012345 Registered for DND", status("9810012345"));
        assertEquals("+919810054321 Not registered for DND", status("9810054321"));
    }

    @Test
    public void numberFieldTakesDigitsOnlyNotLeadingZeroAtMostTen() throws Exception {
        // Trace: the leading 0 is refused, and the + and the letters are dropped. The digits 9, 8,
        // 1, 2, 3, 4, 5, 6, 7, 8 then fill the ten places, and the final 9 and 0 are refused.
        Activity check = type("0+a9a81234567890");
        assertEquals("9812345678", ((EditText) check.findViewById(R.id.ED_number)).getText().toString());
    }

    @Test
    public void emptyOrShortNumberIsNotSearched() throws Exception {
        // An empty field is answered with a toast and a five-digit one with an alert.
        type("").findViewById(R.id.search_number).performClick();
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());

        type("98100").findViewById(R.id.search_number).performClick();
        assertEquals("Please enter 10 digit",
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither short input may start the result screen.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
