/*
 * Robolectric tests for the container activity and the screen, dialog and list code built on it,
 * each run against a fresh PortalServer to which the app's base and mobile URLs point.
 * `RecordingScreen` is a ScreenFragment double: it logs the `notifyResult` and `onItemSelected`
 * calls it gets into `seen`, in call order, and hands its `rows` to the list code. Most tests add
 * it to the activity through `showScreen` before using dialogs or lists. The default
 * uncaught-exception handler is saved in `setUp` and put back in `tearDown`, because the crash
 * test replaces it.
 */
package app.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.http.client.ConfirmDialog;
import app.http.client.ProgressDialog;
import app.http.client.ScreenFragment;
import app.section.adapter.BaseGridAdapter;
import app.section.adapter.GridAdapter;
import app.section.adapter.RowComparator;
import app.section.fragment.SectionItemHolder;
import app.section.fragment.SectionListFragment;
import app.section.fragment.SectionState;

import backend.PortalServer;

import com.fscequipt.netxinvestor.R;
import com.solteto.netxinvestor.nxcore.BaseApp;
import com.solteto.netxinvestor.views.ReportErrorActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreenBaseTest {
    PortalServer server;
    BaseApp app;
    ContainerActivity activity;
    /**
     * Saved so a handler set by one test can't affect later tests.
     */
    Thread.UncaughtExceptionHandler original;

    /** A screen that records what the container and the list hand it. */
    public static class RecordingScreen extends ScreenFragment {
        /**
         * Entries look like "true:null" from `notifyResult` or "selected:Limit" from
         * `onItemSelected`.
         */
        final List<String> seen = new ArrayList<>();
        /**
         * A LinkedList because `getRows` must return one; tests fill it directly before building a
         * list.
         */
        final LinkedList<HashMap<String, String>> rows = new LinkedList<>();

        @Override
        public void notifyResult(boolean completed, String key) {
            seen.add(completed + ":" + key);
        }

        @Override
        public void onItemSelected(HashMap row, int id) {
            seen.add("selected:" + row.get("name"));
        }

        @Override
        public LinkedList<HashMap<String, String>> getRows() {
            return rows;
        }

        /**
         * Builds one cell map per row, in row order, mapping text1 to the row's "name"; a row with
         * no name gives a null cell text.
         */
        @Override
        public List<HashMap<Integer, String>> getTableRows() {
            List<HashMap<Integer, String>> cells = new ArrayList<>();
            for (HashMap<String, String> row : rows) {
                HashMap<Integer, String> cell = new HashMap<>();
                cell.put(android.R.id.text1, row.get("name"));
                cells.add(cell);
            }
            return cells;
        }
    }

    @Before
    public void setUp() throws Exception {
        original = Thread.getDefaultUncaughtExceptionHandler();
        server = PortalServer.start();
        app = (BaseApp) RuntimeEnvironment.getApplication();
        app.setRegion("");
        // Both URLs point at the same server, so every request the app makes is recorded.
        app.baseUrl = app.mobileUrl = server.url();
        activity = Robolectric.buildActivity(ContainerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        server.stop();
    }

    /**
     * Marks the screen as the check-deposit screen, adds it under the tag "screen" and drains the
     * looper so it is attached before the test calls into it.
     */
    RecordingScreen showScreen() {
        RecordingScreen screen = new RecordingScreen();
        screen.currentScreen = "CheckDepositScreen";
        screen.show(activity.getSupportFragmentManager(), "screen");
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void errorScreenShowsTheMessage() {
        // The message reaches the error screen only through the ERROR_MESSAGE extra.
        Intent intent = new Intent(app, ReportErrorActivity.class).putExtra("ERROR_MESSAGE", "ServiceManager failed to initialize");
        ReportErrorActivity error = Robolectric.buildActivity(ReportErrorActivity.class, intent).setup().get();
        // The error screen's content is a single TextView, the first child of the content frame.
        View content = ((FrameLayout) error.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("ServiceManager failed to initialize", ((TextView) content).getText().toString());
    }

    @Test
    public void uncaughtExceptionIsUploadedOnceThenHandedOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Set before the activities are built, so this is the handler the crash handling passes
        // the error on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
        ContainerActivity first = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        // A second container is built so the single upload shows the crash is sent once, not once
        // per activity.
        Robolectric.buildActivity(ContainerActivity.class).setup();
        // The upload host and the user id are read from the first activity's session store.
        first.getSessionStore().put("crashUploadHost", server.url());
        first.getSessionStore().put("USER_ID", "u1");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // `received` is checked right after `join`, so the upload has finished before the crashing
        // thread's handler returns.
        crashing.join();
        assertEquals(1, server.received.size());
        assertEquals("boom", handedOn.get(0).getMessage());
        Map<String, String> upload = server.received.get(0);
        assertEquals("/nxcmobile/crashUpload.do", upload.get("path"));
        assertEquals("u1", upload.get("userId"));
        // fileContent is the Base64 text of the crash trace, decoded here with the default flags
        // (0).
        assertTrue(new String(android.util.Base64.decode(upload.get("fileContent"), 0)).contains("IllegalStateException: boom"));
    }

    @Test
    public void confirmDialogAnswersReachTheScreen() {
        RecordingScreen screen = showScreen();
        // `requestScreen` shows a ConfirmDialog that the activity keeps in `alertDialog`.
        screen.requestScreen("Deposit this check?");
        ConfirmDialog dialog = (ConfirmDialog) activity.alertDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Deposit this check?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Positive reports `notifyResult(true, null)` and dismisses the dialog; negative later
        // reports false.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        screen.requestScreen("Again?");
        dialog.findViewById(R.id.negativeButton).performClick();
        assertEquals("[true:null, false:null]", screen.seen.toString());

        // `requestScreenData` shows a progress dialog, and `hideProgress` clears the field back to
        // null.
        screen.requestScreenData("Verifying...");
        assertTrue(((ProgressDialog) activity.progressDialog).isShowing());
        activity.hideProgress();
        assertNull(activity.progressDialog);
    }

    @Test
    public void emptyTextsShowNoDialog() {
        RecordingScreen screen = showScreen();
        // An empty confirm text, a null progress text and an empty alert message each show no
        // dialog.
        screen.requestScreen("");
        screen.requestScreenData(null);
        activity.showAlert("Title", "");
        assertNull(activity.alertDialog);
        assertNull(activity.progressDialog);
    }

    @Test
    public void featureLogReachesTheServer() throws Exception {
        RecordingScreen screen = showScreen();
        // featureId is the first argument and message is the last; the other two are sent
        // alongside.
        screen.logFeature("RCDDEPTIMOUT", "review failed", "Success", "timed out");
        // The log is sent in the background, so this polls up to 300 times at 10 ms, about 3
        // seconds; if nothing arrives, `get(0)` fails the test.
        for (int i = 0; i < 300 && server.received.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Map<String, String> sent = server.received.get(0);
        assertEquals("/nxcmobile/featureLog.do", sent.get("path"));
        assertEquals("RCDDEPTIMOUT", sent.get("featureId"));
        assertEquals("timed out", sent.get("message"));
    }

    @Test
    public void backWithNoEarlierScreenSendsTheAppHome() {
        // With a single entry in the history, back starts the home-category intent.
        activity.history.push("DashBoardScreen");
        activity.onBackPressed();
        assertEquals(Intent.CATEGORY_HOME, shadowOf(activity).getNextStartedActivity().getCategories().iterator().next());
        // With two entries, back empties the history and starts no activity.
        activity.history.push("DashBoardScreen");
        activity.history.push("CheckDepositScreen");
        activity.onBackPressed();
        assertTrue(activity.history.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sectionedListShowsRowsAndPassesTapsOn() {
        RecordingScreen screen = showScreen();
        for (String name : new String[]{"Overdraft", "Limit", "Total"}) {
            HashMap<String, String> row = new HashMap<>();
            row.put("name", name);
            screen.rows.add(row);
        }
        // Only the last row is given a viewType; it must still show its name.
        screen.rows.getLast().put("viewType", "0");
        SectionState state = new SectionState();
        state.presenter = screen;
        // `position` takes a layout resource here and is used as it stands.
        state.position = android.R.layout.simple_list_item_1;
        android.os.Bundle arguments = new android.os.Bundle();
        SectionListFragment list = new SectionListFragment(state, arguments);
        // A container with the containerLayout id becomes the content view so the list fragment
        // can replace into it.
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.containerLayout);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containerLayout, list).commit();
        ShadowLooper.idleMainLooper();

        RecyclerView rows = list.sectionList;
        // Measuring and laying out at 480 by 800 makes the RecyclerView create child views;
        // without this, `getChildAt` returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // With rows present, the list shows and the empty message stays invisible.
        assertEquals(View.INVISIBLE, list.messageView.getVisibility());
        View second = rows.getChildAt(1);
        assertEquals("Limit", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        // A tap passes the row to the presenter's `onItemSelected`, which logs the row's name.
        second.performClick();
        assertEquals("[selected:Limit]", screen.seen.toString());
        assertEquals("Total", ((TextView) rows.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void listPartsBearRecycledCellsOddValuesAndRebuilding() {
        // `clickListener` is static, so the screen set here stays in place after the test.
        BaseGridAdapter.clickListener = showScreen();
        LinearLayout row = new LinearLayout(activity);
        TextView link = new TextView(activity);
        link.setId(android.R.id.text1);
        // The "setOnClick" tag marks the link cell; binding position 5 replaces the tag with "5",
        // and the earlier position 0 bind leaves no trace.
        link.setTag("setOnClick");
        row.addView(link);
        EditText note = new EditText(activity);
        note.setId(android.R.id.text2);
        row.addView(note);
        SectionItemHolder holder = new SectionItemHolder(row, new GridAdapter(activity));
        holder.bindCell("Overdraft", android.R.id.text1, 0);
        holder.bindCell("Limit", android.R.id.text1, 5);
        assertEquals("5", link.getTag());
        // An "edittext1" cell tags the EditText with the position as text; a bind to an id the row
        // lacks (summary) doesn't throw and leaves that tag as it was.
        holder.bindCell("edittext1", android.R.id.text2, 5);
        holder.bindCell("edittext12", android.R.id.summary, 5);
        assertEquals("5", note.getTag());

        List<HashMap<String, String>> amounts = new ArrayList<>();
        for (String amount : new String[]{"10", "", "1,250.5"}) {
            HashMap<String, String> line = new HashMap<>();
            line.put("amount", amount);
            amounts.add(line);
        }
        // Descending by "amount", "1,250.5" (read with its separator) comes before "10", and the
        // empty amount sorts last.
        Collections.sort(amounts, new RowComparator<HashMap<String, String>>("amount", "descending", null));
        assertEquals("[1,250.5, 10, ]", amounts.stream().map(line -> line.get("amount")).collect(Collectors.toList()).toString());

        // A list built with the no-argument constructor has load-more turned off.
        assertFalse(new SectionListFragment().isLoadMoreEnabled());
    }

    @Test
    public void emptySectionedListShowsItsMessage() {
        RecordingScreen screen = showScreen();
        SectionState state = new SectionState();
        state.presenter = screen;
        state.position = android.R.layout.simple_list_item_1;
        SectionListFragment list = new SectionListFragment(state, new android.os.Bundle());
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.containerLayout);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.containerLayout, list).commit();
        ShadowLooper.idleMainLooper();
        // With no rows, the list is hidden and the empty message is shown instead.
        assertEquals(View.INVISIBLE, list.sectionList.getVisibility());
        assertEquals(View.VISIBLE, list.messageView.getVisibility());
    }
}
