// Stand-in for the B4A runtime's LayoutBuilder: loads res/layout/<name>.xml into a panel, binds each
// tagged view to the activity's field of that name and runs the layout's designer script.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ViewWrapper;

public class LayoutBuilder {
    private static double scaleRate;
    private static int layoutWidth, layoutHeight;

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        public ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    public static void loadLayout(String name, BA ba, ViewGroup parent, int width, int height) throws Exception {
        String lname = name.toLowerCase(BA.cul);
        FrameLayout holder = new FrameLayout(parent.getContext());
        // Layouts come from Android XML resources under res/layout in this stub, unlike B4A, which
        // reads .bal layout files from the assets.
        int id = parent.getResources().getIdentifier(lname, "layout", parent.getContext().getPackageName());
        LayoutInflater.from(parent.getContext()).inflate(id, holder, true);
        Map<String, ViewWrapperAndAnchor> views = new HashMap<String, ViewWrapperAndAnchor>();
        while (holder.getChildCount() > 0) {
            View v = holder.getChildAt(0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            holder.removeView(v);
            parent.addView(v, new BALayout.LayoutParams(lp.leftMargin, lp.topMargin,
                    lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? width : lp.width,
                    lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? height : lp.height));
            if (v.getTag() == null)
                continue;
            String tag = v.getTag().toString().toLowerCase(BA.cul);
            // A tag with no public field named _tag on the activity makes getField throw
            // NoSuchFieldException here, whereas B4A loads views that have no declared variable.
            Field f = ba.activity.getClass().getField("_" + tag);
            ViewWrapper<?> wrapper = (ViewWrapper<?>) f.get(ba.activity);
            if (wrapper == null) {
                wrapper = (ViewWrapper<?>) f.getType().getDeclaredConstructor().newInstance();
                f.set(ba.activity, wrapper);
            }
            wrapper.setObject(v);
            wrapper.innerInitialize(ba, tag);
            views.put(tag, new ViewWrapperAndAnchor(wrapper));
        }
        layoutWidth = width;
        layoutHeight = height;
        Class.forName(ba.packageName + ".designerscripts.LS_" + lname)
                .getMethod("LS_general", BA.class, View.class, LayoutValues.class, Map.class, Map.class, int.class, int.class, float.class)
                .invoke(null, ba, parent, new LayoutValues(), null, views, width, height, Common.Density);
    }

    public static void setScaleRate(double rate) {
        scaleRate = rate;
    }

    // Scales each view's place and size by the layout's size against the standard 320 x 430 dips
    public static void scaleAll(Map<String, ViewWrapperAndAnchor> views) {
        // Only place and size are scaled in this stub; B4A's AutoScale also scales text sizes.
        double factor = 1 + scaleRate * ((layoutWidth + layoutHeight) / (750 * Common.Density) - 1);
        for (ViewWrapperAndAnchor v : views.values()) {
            BALayout.LayoutParams lp = (BALayout.LayoutParams) v.vw.getObject().getLayoutParams();
            lp.left = (int) (lp.left * factor);
            lp.top = (int) (lp.top * factor);
            lp.width = (int) (lp.width * factor);
            lp.height = (int) (lp.height * factor);
        }
    }

    public static double getScreenSize() {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
    }

    public static boolean isPortrait() {
        DisplayMetrics dm = BA.applicationContext.getResources().getDisplayMetrics();
        return dm.heightPixels > dm.widthPixels;
    }
}
