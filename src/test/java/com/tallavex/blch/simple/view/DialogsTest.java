/*
 * Opens the app's sheet and message dialogs on a Robolectric activity and taps their rows and
 * buttons to fix the order of dismissal and callback. Each listener records into seen, some with
 * whether their dialog was still showing when they ran, so one list comparison proves both which
 * callbacks fired and whether the dialog had closed first.
 */
package com.tallavex.blch.simple.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.tallavex.blch.simple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh activity and an
     * empty list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> seen = new ArrayList<>();

    /** No sheet listener dismisses, so a row tap closes the sheet before calling the listener. */
    @Test
    public void sheetRowClosesTheSheetThenCallsItsListener() {
        final ActionSheetDialog sheet = new ActionSheetDialog(activity).builder();
        sheet.addSheetItem("添加城市", ActionSheetDialog.SheetItemColor.Black, which -> seen.add("add"))
                .addSheetItem("移除城市", ActionSheetDialog.SheetItemColor.Blue,
                        which -> seen.add("remove " + which + " showing " + sheet.isShowing()));
        sheet.show();
        ((ViewGroup) sheet.findViewById(R.id.sheet_items)).getChildAt(1).performClick();
        // The second row reports index 1, and by then the sheet is no longer showing.
        assertEquals(Arrays.asList("remove 1 showing false"), seen);
    }

    /** The SIM sheet gives slot 0/1; its onCancel bodies are empty, so 取消 must close it itself. */
    @Test
    public void simSheetGivesTheSlotAndCancelCloses() {
        SelectSimCardDialog sim = new SelectSimCardDialog(activity);
        sim.setOnDialogCalback(new SelectSimCardDialog.OnDialogCalback() {
            @Override
            public void onSelect(SelectSimCardDialog dialog, int selectId) {
                seen.add("slot " + selectId);
            }

            @Override
            public void onCancel(SelectSimCardDialog dialog) {
                seen.add("cancel showing " + dialog.isShowing());
            }
        });
        sim.show();
        ((ViewGroup) sim.findViewById(R.id.sheet_items)).getChildAt(1).performClick();
        // The sheet is shown again so the cancel tap acts on a visible sheet.
        sim.show();
        sim.findViewById(R.id.sheet_cancel).performClick();
        // Work posted by the cancel tap runs before the recorded list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("slot 1", "cancel showing false"), seen);
    }

    /**
     * Single mode sends OK to the single-button callback; NoWifiDialog closes itself before it
     * calls back.
     */
    @Test
    public void messageDialogButtons() {
        NormalDialog normal = new NormalDialog(activity);
        // With single mode on, the OK button goes to the single-button callback.
        normal.setSingleButton(true);
        normal.setOnDialogSingleButtonCalback(dialog -> seen.add("single ok"));
        // Shown through the dialog returned by getDialog(), while the button is found through
        // NormalDialog itself.
        normal.getDialog().show();
        normal.findViewById(R.id.dialog_ok).performClick();

        final NoWifiDialog noWifi = new NoWifiDialog(activity);
        noWifi.setCallback(new NoWifiDialog.DialogCallback() {
            @Override
            public void onOk() {
                // Recording the showing state proves the dialog closed before onOk ran.
                seen.add("download showing " + noWifi.isShowing());
            }

            @Override
            public void onCancel() {
                seen.add("cancel");
            }
        });
        noWifi.show();
        noWifi.findViewById(R.id.dialog_ok).performClick();
        // Cancel was never tapped, so NoWifiDialog adds only its OK entry.
        assertEquals(Arrays.asList("single ok", "download showing false"), seen);
    }
}
