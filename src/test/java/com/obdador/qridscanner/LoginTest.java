/*
 * Checks the login flow end to end against the database. A good login shows the scan panel, swaps
 * the drawer to Logout and saves the profile. A wrong password, an inactive account, an unknown
 * email and an unreachable server each toast their own message and leave the Login menu. Further
 * tests cover the form refilling from the saved profile, logout closing the connection and the
 * decoding of a stored password.
 */
package com.obdador.qridscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import anywheresoftware.b4a.objects.streams.File;

import com.obdador.conlib.converters;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
    @Before
    public void rows() throws Exception {
        clearTables();
        // One active and one inactive admin with the same password, so only Active decides between
        // success and Account InActive.
        addAdmin("ann@example.org", "secret", "Y");
        addAdmin("ina@example.org", "secret", "N");
    }

    @Test
    public void goodLoginShowsScanPanelSwitchesMenuAndSavesProfile() throws Exception {
        login("ann@example.org", "secret");
        assertEquals(View.VISIBLE, activity._panel3a.getObject().getVisibility());
        assertEquals(View.VISIBLE, activity._scanimage.getObject().getVisibility());
        assertEquals(View.GONE, activity._panel2.getObject().getVisibility());
        assertArrayEquals(new String[] {"Logout", "Exit"}, drawerItems());
        // Email and password are stored each followed by the separator =+=.
        assertEquals("ann@example.org=+=secret=+=", File.ReadString(File.getDirInternal(), "userprofile.dat"));
        assertEquals("ann@example.org", main_2._emailmaster);
        assertEquals("Unknown", main_2._ipaddress);
    }

    private void assertLoginToasts(String email, String password, String toast) throws Exception {
        login(email, password);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity._panel3a.getObject().getVisibility());
        assertArrayEquals(new String[] {"Login", "Exit"}, drawerItems());
    }

    @Test
    public void failedLoginsToastTheirReason() throws Exception {
        assertLoginToasts("ann@example.org", "wrong", "Login failed, please retry");
        assertLoginToasts("ina@example.org", "secret", "Account InActive");
        assertLoginToasts("nobody@example.org", "secret", "Invalid Email");
        // Nothing is expected to listen on port 1, so the next login cannot reach the database and
        // must leave _serveron false.
        starter._jdbcurl = "jdbc:mariadb://127.0.0.1:1/qridscanner";
        assertLoginToasts("ann@example.org", "secret", "No Data Connection, please retry");
        assertFalse(starter._serveron);
    }

    @Test
    public void loginFormRefillsFromSavedProfileAndReconnects() throws Exception {
        // A password containing = shows the profile is split on the whole =+= separator, not on =.
        File.WriteString(File.getDirInternal(), "userprofile.dat", "bob@example.org=+=pa=ss=+=");
        tapDrawerItem("Login");
        assertEquals(View.VISIBLE, activity._panel2.getObject().getVisibility());
        assertEquals("bob@example.org", activity._emailtf.getText());
        assertEquals("pa=ss", activity._upasstf.getText());
        assertTrue(starter._serveron);
        assertTrue(starter._sql1.IsInitialized());
    }

    @Test
    public void logoutHidesScanPanelAndBringsBackLogin() throws Exception {
        login("ann@example.org", "secret");
        tapDrawerItem("Logout");
        assertEquals(View.GONE, activity._panel3a.getObject().getVisibility());
        assertArrayEquals(new String[] {"Login", "Exit"}, drawerItems());
        assertFalse(starter._sql1.IsInitialized());
    }

    @Test
    public void storedPasswordDecodesOnlyWithItsCrc() throws Exception {
        converters c = new converters();
        // Twelve hex digits of the bytes come first, then eight of the CRC; changing the CRC's
        // last digit or putting a non-hex character in the data gives an empty string.
        assertEquals("secret", c._getdecodecrcstr("73B5DD340CDCCD164211"));
        assertEquals("", c._getdecodecrcstr("7365637265745ca2e8e6"));
        assertEquals("", c._getdecodecrcstr("7365637g65745ca2e8e5"));
    }
}
