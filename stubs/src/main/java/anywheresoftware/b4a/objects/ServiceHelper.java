// Stand-in for the B4A runtime's ServiceHelper: the starter module here is no service, so nothing
// waits for it and the activity goes on to its layout at once.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable waitForLayout, boolean b4xPages) {
            return true;
        }
    }
}
