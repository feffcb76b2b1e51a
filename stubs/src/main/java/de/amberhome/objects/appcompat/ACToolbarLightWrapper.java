// Stand-in for the AppCompat library's ACToolbarLightWrapper over android.widget.Toolbar. A toolbar
// loaded from a layout becomes the activity's action bar; a tap on its navigation icon raises
// eventName_navigationitemclick.
package de.amberhome.objects.appcompat;

import android.view.View;
import android.widget.Toolbar;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class ACToolbarLightWrapper extends ViewWrapper<Toolbar> {
    @Override
    public void innerInitialize(BA ba, String eventName) {
        super.innerInitialize(ba, eventName);
        ba.activity.setActionBar(getObject());
    }

    public void InitMenuListener() {
        getObject().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ba.raiseEvent(getObject(), eventName + "_navigationitemclick");
            }
        });
    }

    public void setTitle(CharSequence title) {
        getObject().setTitle(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        getObject().setSubtitle(subTitle);
    }

    public void setSubTitleTextColor(int color) {
        getObject().setSubtitleTextColor(color);
    }
}
