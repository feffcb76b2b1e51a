/*
 * Base for the Robolectric UI tests. Before each test it clears main_2's static process state,
 * builds and resumes the activity and waits for its first layout, so every test starts from a
 * fresh launch. Helpers then drive the looper, read and tap the drawer list and fill the login
 * form. db, execute and addAdmin write rows straight into the database using the credentials
 * starter loaded during that launch.
 */
package com.obdador.qridscanner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Starts main_2 as Android does, in a fresh process, and drives it as a user would
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<main_2> controller;
    protected main_2 activity;

    @Before
    public void startApp() throws Exception {
        // These statics outlive a test within one JVM; resetting them, and the private
        // processGlobalsRun flag by reflection, makes main_2 see no earlier launch.
        main_2.processBA = null;
        main_2.mostCurrent = null;
        main_2.previousOne = null;
        main_2.isFirst = true;
        main_2.afterFirstLayout = false;
        Field globalsRun = main_2.class.getDeclaredField("processGlobalsRun");
        globalsRun.setAccessible(true);
        globalsRun.set(null, false);
        controller = Robolectric.buildActivity(main_2.class).setup();
        activity = controller.get();
        waitUntil(() -> main_2.afterFirstLayout);
        idle();
    }

    protected static void idle() {
        // Runs the tasks due within the next 50 ms of the paused main looper's clock, not of real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    // Runs the main looper until the condition holds (background threads may need to post first)
    protected static void waitUntil(BooleanSupplier condition) throws Exception {
        // Up to 500 rounds, each 50 ms of looper time plus 20 ms of real sleep, so about 10 s of
        // real waiting before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected String[] drawerItems() {
        ListAdapter adapter = activity._listview1.getObject().getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++)
            items[i] = adapter.getItem(i).toString();
        return items;
    }

    protected void tapDrawerItem(String text) {
        ListView list = activity._listview1.getObject();
        String[] items = drawerItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(text)) {
                // Clicks only the first item whose text matches, with position and id both set to
                // its index and a row view freshly built by the adapter.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        fail("no drawer item " + text);
    }

    protected static Connection db() throws Exception {
        // Opens a new connection on each call, separate from the app's _sql1.
        return DriverManager.getConnection(starter._jdbcurl, starter._dbuser, starter._dbpassword);
    }

    protected static void execute(String sql, Object... params) throws Exception {
        try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
            ps.executeUpdate();
        }
    }

    // An admin row, its password stored as the hex of its bytes followed by their CRC32
    protected static void addAdmin(String email, String password, String active) throws Exception {
        // The password is bound twice, once for HEX and once for CRC32, and LPAD keeps the CRC at
        // 8 digits. So secret becomes 12 hex digits plus 8, the 20 characters LoginTest decodes.
        execute("INSERT INTO TrackAdmin (Email, SubEmail, Password, Active) VALUES (?, ?, CONCAT(HEX(?), LPAD(HEX(CRC32(?)), 8, '0')), ?)",
                email, "", password, password, active);
    }

    protected static void clearTables() throws Exception {
        execute("DELETE FROM TrackAdmin");
        execute("DELETE FROM TrackID");
        execute("DELETE FROM TrackDetails");
    }

    protected void login(String email, String password) throws Exception {
        tapDrawerItem("Login");
        activity._emailtf.getObject().setText(email);
        activity._upasstf.getObject().setText(password);
        activity._loginb.getObject().performClick();
        // The attempt counts as finished once the login button is enabled again.
        waitUntil(() -> activity._loginb.getObject().isEnabled());
    }
}
