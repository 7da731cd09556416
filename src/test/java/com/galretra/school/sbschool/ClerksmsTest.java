/*
 * Robolectric tests that drive the Clerksms screen against a local HTTP server from Portal.start,
 * which is started fresh before each test and stopped after it. Its address is committed to the
 * default shared preferences under "jsonurl" before the activity is built. Each test then works
 * the group spinner, the message field, the submit button, the confirmation dialog and toasts. The
 * await helper polls a condition while idling the main looper, so the asynchronous group loading
 * and sending can finish before anything is asserted.
 */
package com.galretra.school.sbschool;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClerksmsTest {

    private HttpServer portal;
    private Clerksms screen;
    private Spinner groups;
    private EditText message;

    @Before
    public void openScreen() throws Exception {
        // Port 0 makes the system pick a free port, so runs don't clash; the chosen port is read
        // back through getAddress.
        portal = Portal.start(0);
        // commit writes synchronously, so the URL is stored before the activity is built on the
        // next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("jsonurl", "http://127.0.0.1:" + portal.getAddress().getPort()).commit();
        // setup takes the activity through create, start and resume, so its views exist for the
        // lookups below.
        screen = Robolectric.buildActivity(Clerksms.class).setup().get();
        groups = screen.findViewById(R.id.spinnersession);
        message = screen.findViewById(R.id.messSms);
    }

    @After
    public void stopPortal() {
        portal.stop(0);
    }

    @Test
    public void loadsTheClerkGroupsIntoTheSpinner() throws Exception {
        // The groups arrive asynchronously, so the spinner is read only once it has entries.
        await(() -> groups.getCount() > 0);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < groups.getCount(); i++) {
            items.add(groups.getItemAtPosition(i));
        }
        // The server lists groups in the order they first appear in its CSV, and list equality
        // also checks that order.
        assertEquals(List.of("Office", "Accounts", "Library"), items);
    }

    @Test
    public void countsTheMessageCharacters() {
        message.setText("Exams on Monday");
        // "Exams on Monday" has 15 characters, so the counter shows the current text length.
        assertEquals("15", ((TextView) screen.findViewById(R.id.smssms)).getText().toString());
        assertTrue(screen.getSupportActionBar().isShowing());
    }

    @Test
    public void sendsTheMessageToTheChosenGroupOnlyOnceConfirmed() throws Exception {
        screen.findViewById(R.id.SubmitSms).performClick();
        // An empty message only sets an error on the field and opens no dialog.
        assertEquals("Type Message", message.getError());
        assertNull(ShadowDialog.getLatestDialog());

        // At least two groups are needed so that position 1, "Accounts", exists.
        await(() -> groups.getCount() > 1);
        groups.setSelection(1);
        // The surrounding spaces still leave a non-empty message once trimmed.
        message.setText(" Exams on Monday ");
        screen.findViewById(R.id.SubmitSms).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Running the queued main-looper tasks lets the dialog finish showing before its title
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Send Sms To All Accounts", ((TextView) confirm.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Cancelling closes the dialog and opens nothing new, so the latest dialog is still this
        // one.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> !confirm.isShowing());
        assertSame(confirm, ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.SubmitSms).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A progress dialog shows while the request is running.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast repeats the server's reply, which counts the 2 clerks listed for Accounts.
        assertEquals("SMS sent to 2 clerks of Accounts", ShadowToast.getTextOfLatestToast());
        // The field is cleared only after a successful send.
        assertEquals("", message.getText().toString());
    }

    @Test
    public void showsTheNetworkErrorWhenThePortalIsDown() throws Exception {
        await(() -> groups.getCount() > 0);
        // The server stops only after the groups have loaded, so the send alone fails to connect.
        portal.stop(0);
        message.setText("Exams on Monday");
        screen.findViewById(R.id.SubmitSms).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix is checked because the rest of the exception text can vary;
        // Throwable.toString starts with the class name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
        // On failure the typed message is kept.
        assertEquals("Exams on Monday", message.getText().toString());
    }

    /**
     * Tries up to 100 times with 50 ms sleeps, about 5 seconds in all. Idling the main looper
     * after each sleep runs callbacks posted from other threads. The final assert fails the test
     * if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
