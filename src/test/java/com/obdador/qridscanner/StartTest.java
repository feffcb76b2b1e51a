/*
 * Checks the screen right after launch: the toolbar title, the up-style navigation icon, a Login
 * and Exit drawer, hidden login and scan panels and a closed drawer. It then checks that the
 * navigation icon toggles the drawer and that Exit finishes the activity.
 */
package com.obdador.qridscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toolbar;

import org.junit.Test;

public class StartTest extends AppTestBase {
    private void tapNavigationIcon() {
        Toolbar toolbar = activity._actoolbarlight1.getObject();
        // The toolbar's navigation button is its ImageButton child; every such child is clicked,
        // so another ImageButton in the toolbar would be clicked too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    @Test
    public void startShowsToolbarDrawerMenuAndHidesPanels() throws Exception {
        Toolbar toolbar = activity._actoolbarlight1.getObject();
        assertEquals("Obdador ID QR Scanner", toolbar.getTitle().toString());
        // DISPLAY_HOME_AS_UP must be among the display option bits that are set.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertNotNull(toolbar.getNavigationIcon());
        assertArrayEquals(new String[] {"Login", "Exit"}, drawerItems());
        assertEquals(View.GONE, activity._panel2.getObject().getVisibility());
        assertEquals(View.GONE, activity._panel3a.getObject().getVisibility());
        assertFalse(activity._drawer._getleftopen());
    }

    @Test
    public void navigationIconOpensAndClosesTheDrawer() throws Exception {
        View left = activity._drawer._getleftpanel().getObject();
        tapNavigationIcon();
        assertTrue(activity._drawer._getleftopen());
        assertEquals(View.VISIBLE, left.getVisibility());
        tapNavigationIcon();
        assertFalse(activity._drawer._getleftopen());
        // A closed left panel is GONE, not just off screen.
        assertEquals(View.GONE, left.getVisibility());
    }

    @Test
    public void exitFinishesTheActivity() {
        tapDrawerItem("Exit");
        assertTrue(activity.isFinishing());
    }
}
