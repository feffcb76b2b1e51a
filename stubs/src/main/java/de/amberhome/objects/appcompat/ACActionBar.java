// Stand-in for the AppCompat library's ACActionBar: the activity's action bar (Activity.getActionBar).
package de.amberhome.objects.appcompat;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

import anywheresoftware.b4a.BA;

public class ACActionBar {
    private ActionBar actionBar;

    /**
     * This stub uses the platform action bar, unlike the library, which wraps AppCompat's support
     * action bar.
     */
    public void Initialize(BA ba) {
        actionBar = ba.activity.getActionBar();
    }

    public void setShowUpIndicator(boolean show) {
        actionBar.setDisplayHomeAsUpEnabled(show);
    }

    public void setUpIndicatorDrawable(Drawable drawable) {
        actionBar.setHomeAsUpIndicator(drawable);
    }
}
