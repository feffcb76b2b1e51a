/*
 * Runs an Android activity that hosts a QR code scanner behind an email and password login, which
 * is checked against a remote SQL database whose connection the starter module owns. Lifecycle
 * callbacks forward to a process-wide BA object, which raises named events such as
 * activity_create, activity_resume and the click handlers into the static underscore methods
 * further down. A login goes through loginchk, which reads TrackAdmin and on success shows the
 * scanning panel. A scanned code then flows from qrcrv_result_found to scanchk, which reads
 * TrackID, shows a status image, may bump the access count, logs a TrackDetails row and downloads
 * a picture. The static fields and mostCurrent are shared by all of these, so globals and then
 * activity_create must have run before any handler touches a view. Slow steps are resumable state
 * machines that return at each wait and continue when resume is called again with the awaited
 * result.
 */
package com.obdador.qridscanner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ListViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.SQL;

import b4a.example.dateutils;

import com.obdador.conlib.converters;

import de.amberhome.objects.appcompat.ACActionBar;
import de.amberhome.objects.appcompat.ACToolbarLightWrapper;

import java.lang.ref.WeakReference;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

import qrcodereaderviewwrapper.qrCodeReaderViewWrapper;

/**
 * One instance is current at a time. Instance fields hold the views, while static fields hold
 * process state that outlives a recreated activity.
 */
public class main_2 extends AppCompatActivity implements B4AActivity {
    /**
     * The instance whose lifecycle is active. onCreate and onResume set it, and onPause clears it
     * unless dontPause is set. The static handlers reach every view through it, so they expect it
     * to be non-null.
     */
    public static main_2 mostCurrent;
    /**
     * Set by WaitForLayout once the root layout has a width, and reset to false in every onCreate
     * so that each new instance waits for its own layout pass.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create of the process has been raised. It is passed to that
     * handler as its first-time flag.
     */
    static boolean isFirst = true;
    /**
     * Guards initializeProcessGlobals so that the process globals of all modules are reset only
     * once per process.
     */
    private static boolean processGlobalsRun;
    BALayout layout;
    /**
     * Created by the first onCreate of the process with the application context. It survives
     * activity recreation and carries the event dispatch for the static handlers.
     */
    public static BA processBA;
    /**
     * Per-instance BA bound to the layout. It stays null until afterFirstLayout runs, and onResume
     * uses that null to tell that creation is still pending.
     */
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * A weak reference to an instance that paused without finishing, so that the next onCreate can
     * finish it and keep a single live instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * When true, onPause still raises activity_pause but keeps mostCurrent and does not mark the
     * process as paused.
     */
    public static boolean dontPause;
    /**
     * Caches whether an activity_keypress handler exists. Null means not yet looked up, and the
     * lookup runs on the first key press.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    /**
     * Builds processBA on first use, finishes any stale instance, installs an empty BALayout as
     * the content view and then waits for that layout to be measured before any create event is
     * raised.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA is null only in the first creation in this process. Later creations reuse it
        // and take the else branch.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "com.obdador.qridscanner", "com.obdador.qridscanner.main");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        // Events are held as paused until afterFirstLayout raises activity_resume, so nothing
        // treats the half-built activity as running.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the link to the previous instance's BA so that nothing resolves the activity
        // through it before afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // wl is handed to the starter helper. When the helper returns true, the layout wait is
        // also posted here after 5 ms.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }

    /**
     * Runs once per instance after the layout has a real size. It builds activityBA, runs process
     * and instance globals, and then raises activity_create and activity_resume in that order.
     */
    private void afterFirstLayout() {
        // Another instance may have become current while this one waited for layout. In that case
        // this stale instance does nothing.
        if (this != mostCurrent)
            return;
        activityBA = new BA(this, layout, processBA, "com.obdador.qridscanner", "com.obdador.qridscanner.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts view id numbering for the views this instance is about to create.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "com.obdador.qridscanner.main", processBA, activityBA, _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come before instance globals, and both come before activity_create. For
        // example, activity_create uses the _dblclick timer made in _process_globals and the view
        // wrappers made in _globals.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after the first create, so later recreations pass false to activity_create.
        isFirst = false;
        // activity_create may have finished this activity or caused a newer one to become current,
        // so resume is skipped for a stale instance.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Calls invalidateOptionsMenu by reflection so the menu is rebuilt from the items added
        // during create. A failure is only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects menu items lazily. They become real menu entries only when onCreateOptionsMenu
     * runs.
     */
    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The home button is enabled only when an activity_actionbarhomeclick handler exists.
            // Reflection errors are printed and do not stop menu creation.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    this.getClass().getMethod("getActionBar").invoke(this), true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        // With no items added, false is returned and no options menu is shown.
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (bmi.addToBar) {
                        // Asks for items flagged addToBar to be shown in the action bar when there
                        // is room.
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The event name is lower-cased with BA.cul to match the lower-case handler lookup.
            // For example, an item named Settings raises settings_click.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button raises its own event instead of a menu item click. Every other item goes
        // to the default handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs the hook on each prepare but always returns true, so the menu is always shown.
        processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus event is raised only when a handler exists, which avoids a dispatch on every
        // focus change.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    /**
     * Turns a tap on a menu entry into the event named after the item, using the item title as the
     * sender.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;
        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Returns the class used as this module's reference when classes such as the drawer,
     * converters and HTTP jobs are initialized with an event target.
     */
    public static Class<?> getObject() {
        return main_2.class;
    }

    /**
     * Hooks get the key first. An activity_keypress handler, if present, then decides whether the
     * key is consumed. Anything left falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // On newer systems the back key is handled on a later message and reported as consumed
            // at once. The handler result, including a possible finish, is applied when that
            // message runs.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            }
            else {
                // Other keys are decided inline, and the default handling runs only when the
                // handler returns false.
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Raises activity_keypress for a key code, either posted with kc set or called directly.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        @Override
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null or true result means the key was consumed. A false result for back finishes
            // the activity, and a false result for any other key goes back to the default
            // handling.
            if (res == null || res == true)
                return true;
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            // Same rule as key press: a null or true handler result consumes the key-up.
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
    }

    /**
     * Does nothing until create has finished, when _activity is still null, or when a newer
     * instance is already current.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
            return;
        // Closes any open message box before the pause event is raised.
        Msgbox.dismiss(true);
        if (!dontPause) {
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        }
        else {
            BA.LogInfo("** Activity (main) Pause event (activity is not paused). **");
        }
        // Passes whether the activity is finishing as the user-closed flag of activity_pause.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        // Only a real pause marks events as paused and clears mostCurrent. Static handlers expect
        // to be called only while mostCurrent is set.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }

        // A paused but not finishing instance is remembered, so the next onCreate can finish it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Becomes current again right away, but activity_resume itself is raised later through
        // ResumeMessage.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            // Posted rather than raised inline, so the resume event runs after the current message
            // and can check whether this instance is still current.
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * Holds a weak reference to the resuming instance and raises activity_resume only if that
     * instance is still current when the message runs.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;
        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }
        @Override
        public void run() {
            main_2 mc = mostCurrent;
            // Skips the resume if the activity paused again or another instance became current
            // before the message ran.
            if (mc == null || mc != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
            // mostCurrent is read again after logging so that a change in between still stops the
            // event.
            if (mc != mostCurrent)
                return;
            processBA.raiseEvent(mc._activity, "activity_resume", (Object[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to processBA first, where pending result callbacks are dispatched, and then
        // to the hook, which gets only the codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
    }

    /**
     * Raises globals, which reaches _globals and creates fresh view wrappers on the current
     * instance.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * Raises one activity_permissionresult per permission. For example, a granted camera request
     * raises it with the camera permission name and true, which is what the scan clicks wait for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    /**
     * True while some instance is current, which means between a resume and a real pause.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null;
    }

    /**
     * Polls every 5 ms until the root layout has a width, then pins its size and runs
     * afterFirstLayout once.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
            // A zero width means the first layout pass has not happened yet, so the check is
            // posted again after 5 ms.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            // Fixes the layout params to the measured size so later views are placed against
            // stable dimensions.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            // Set before afterFirstLayout runs, so any copy of this runnable still queued returns
            // at once.
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

    public Common __c = null;
    /**
     * App type. "A" and "T" pick the title, the status image layout, the text shown after a valid
     * scan and whether the access count is raised. scanchk also sends it as the Typ value of its
     * query.
     */
    public static String _apptyp = "";
    /**
     * A 200 ms timer started by the first tap on a picture. Its ticks measure how long until the
     * second tap.
     */
    public static Timer _dblclick;
    /**
     * Ticks since the first picture tap. A second tap while it is below 5 counts as a double tap.
     */
    public static int _dblclickcount = 0;
    /**
     * Email read back from the profile file by _readprofile, used to prefill the login form.
     */
    public static String _email2a = "";
    /**
     * Password read back from the profile file by _readprofile, used to prefill the login form.
     */
    public static String _pass2a = "";
    /**
     * Text of the last accepted scan. A result equal to it is ignored, so a code held in front of
     * the camera is handled once.
     */
    public static String _oldstring = "";
    /**
     * Email of the matched TrackAdmin row after a login. It is "NotSet" after menustart, and
     * scanchk sends it as the Email value of its query.
     */
    public static String _emailmaster = "";
    /**
     * Set to "=+=" in activity_create. The profile reader skips exactly three characters after it,
     * so its length is part of the file format.
     */
    public static String _separator = "";
    public static String _mainstr = "";
    /**
     * External IP address, found once per process after the first successful login. It is
     * "Unknown" when the lookup failed and is written with every track detail row.
     */
    public static String _ipaddress = "";
    /**
     * Stops a repeat external IP lookup on later logins.
     */
    public static boolean _ipfound = false;
    /**
     * Height divided by width of the activity. It is set in activity_create and not read elsewhere
     * in this code.
     */
    public static float _wratio = 0f;
    /**
     * Width divided by height of the activity, used to scale the heights of the scanner and images
     * so they come out closer to square.
     */
    public static float _hratio = 0f;
    /**
     * File name in the internal folder for the downloaded picture. Its extension follows the URL.
     */
    public static String _imagename = "";
    public static int _menuopt1 = 0;
    public static int _menuopt2 = 0;
    /**
     * Bound to the context in activity_create. scanchk and qrcrv_result_found call playTone
     * through it by reflection, and that method is defined on this activity.
     */
    public static JavaObject _nativeme;
    /**
     * Helper used for substrings, pattern search and decoding the stored password.
     */
    public static converters _obdador;
    public static RuntimePermissions _rp;
    /**
     * Camera QR reader view. Its results arrive at _qrcrv_result_found.
     */
    public qrCodeReaderViewWrapper _qrcrv = null;
    public ACToolbarLightWrapper _actoolbarlight1 = null;
    public ACActionBar _toolbarhelper = null;
    /**
     * Side drawer. Its center panel gets layout1 and its left panel gets Left1.
     */
    public b4xdrawer _drawer = null;
    /**
     * Side menu list. Its item texts Login, Logout and Exit drive _listview1_itemclick.
     */
    public ListViewWrapper _listview1 = null;
    public IME _hk = null;
    public PanelWrapper _panel1 = null;
    /**
     * Login form holding the email and password fields and the Login button.
     */
    public PanelWrapper _panel2 = null;
    /**
     * Scanning area holding the reader, the scan button image, the status images, the pictures and
     * the result labels.
     */
    public PanelWrapper _panel3a = null;
    /**
     * Rounded backgrounds set up in activity_create. cdbl5 and cdbl7 are swapped on the Login
     * button to show that it is busy.
     */
    public ColorDrawable _cdbl1 = null;
    public ColorDrawable _cdbl2 = null;
    public ColorDrawable _cdbl3 = null;
    public ColorDrawable _cdbl4 = null;
    public ColorDrawable _cdbl5 = null;
    public ColorDrawable _cdbl6 = null;
    public ColorDrawable _cdbl7 = null;
    public ColorDrawable _cdbl8 = null;
    /**
     * Tapped to start scanning. Its click sets up the camera permission and starts the reader.
     */
    public ImageViewWrapper _scanimage = null;
    /**
     * Shown when the scanned ID has no matching row or the query failed.
     */
    public ImageViewWrapper _naimage = null;
    /**
     * Shown for an active ID that still has accesses left.
     */
    public ImageViewWrapper _validimage = null;
    /**
     * Shown for an inactive or used-up ID.
     */
    public ImageViewWrapper _nvalidimage = null;
    /**
     * Small picture for the scanned ID. A double tap swaps it for picimagelarge.
     */
    public ImageViewWrapper _picimage = null;
    public ImageViewWrapper _picimagelarge = null;
    /**
     * Shows the Comment column after a scan.
     */
    public LabelWrapper _label3 = null;
    /**
     * Shows "Info: " plus Param1 after a valid scan when the app type is A.
     */
    public LabelWrapper _label4 = null;
    public LabelWrapper _label2 = null;
    /**
     * Login button. It is disabled while loginchk runs.
     */
    public ButtonWrapper _loginb = null;
    /**
     * Not created in _globals; activity_create points it at the single-line label of listview1.
     */
    public LabelWrapper _label1a = null;
    public EditTextWrapper _upasstf = null;
    public EditTextWrapper _emailtf = null;
    public LabelWrapper _upassl = null;
    public LabelWrapper _emaill = null;
    public dateutils _dateutils = null;
    public starter _starter = null;
    public httputils2service _httputils2service = null;
    public xuiviewsutils _xuiviewsutils = null;

    /**
     * Resets the process globals of each listed module once per process. Any checked exception is
     * rethrown unchecked, so a failure aborts activity creation.
     */
    public static void initializeProcessGlobals() {
        if (main_2.processGlobalsRun == false) {
            main_2.processGlobalsRun = true;
            try {
                dateutils._process_globals();
                main_2._process_globals();
                starter._process_globals();
                httputils2service._process_globals();
                xuiviewsutils._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Resets all static state to its starting values. _separator stays empty here and gets its
     * value in activity_create.
     */
    public static String _process_globals() throws Exception {
        _nativeme = new JavaObject();
        _rp = new RuntimePermissions();
        _obdador = new converters();
        _oldstring = "";
        _emailmaster = "";
        _menuopt1 = 0;
        _menuopt2 = 0;
        _ipaddress = "";
        _imagename = "";
        _wratio = 0f;
        _hratio = 0f;
        _separator = "";
        _mainstr = "";
        _email2a = "";
        _pass2a = "";
        _apptyp = "";
        _ipfound = false;
        _dblclick = new Timer();
        _dblclickcount = 0;
        return "";
    }

    /**
     * Builds the whole screen in code once the layout is measured. It loads the drawer and
     * toolbar, sizes the login form and scan panel as fractions of the activity, styles the views
     * and hides everything until login.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        // The drawer wraps the activity view. The last argument is 220 dip converted to pixels for
        // this screen.
        mostCurrent._drawer._initialize(mostCurrent.activityBA, getObject(), "Drawer", AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), mostCurrent._activity.getObject()), Common.DipToCurrent(220));
        mostCurrent._drawer._getcenterpanel().LoadLayout("layout1", mostCurrent.activityBA);
        mostCurrent._toolbarhelper.Initialize(mostCurrent.activityBA);
        mostCurrent._toolbarhelper.setShowUpIndicator(true);
        BitmapDrawable _bd = new BitmapDrawable();
        _bd.Initialize(Common.LoadBitmap(File.getDirAssets(), "hamburger.png").getObject());
        // Replaces the toolbar's up indicator with the hamburger image from the assets.
        mostCurrent._toolbarhelper.setUpIndicatorDrawable(_bd.getObject());
        mostCurrent._actoolbarlight1.InitMenuListener();
        mostCurrent._drawer._getleftpanel().LoadLayout("Left1", mostCurrent.activityBA);
        mostCurrent._actoolbarlight1.setSubTitle(BA.ObjectToCharSequence(""));
        mostCurrent._actoolbarlight1.setSubTitleTextColor(Common.Colors.Cyan);
        // This value picks the title below, the image layout in this method and how scanchk and
        // the picture clicks behave.
        _apptyp = "A";
        if ((_apptyp).equals("A")) {
            mostCurrent._actoolbarlight1.setTitle(BA.ObjectToCharSequence("Obdador ID QR Scanner"));
        } else {
            mostCurrent._actoolbarlight1.setTitle(BA.ObjectToCharSequence("Obdador Ticket QR Scanner"));
        }
        // Initialized with the event prefix qrcrv, so scan results reach _qrcrv_result_found.
        mostCurrent._qrcrv.Initialize(processBA, "qrcrv");
        mostCurrent._panel3a.Initialize(mostCurrent.activityBA, "panel3a");
        // Each drawable is a fill color, a corner radius of 20, a border width of 10 and a border
        // color. Drawables 1 and 2 back the text fields, 5 the idle Login button, 7 the busy Login
        // button, 6 the login panel and 8 the scan panel.
        mostCurrent._cdbl1.Initialize2(Common.Colors.Blue, 20, 10, Common.Colors.Green);
        mostCurrent._cdbl2.Initialize2(Common.Colors.Blue, 20, 10, Common.Colors.Green);
        mostCurrent._cdbl3.Initialize2(Common.Colors.Blue, 20, 10, Common.Colors.Gray);
        mostCurrent._cdbl4.Initialize2(Common.Colors.Blue, 20, 10, Common.Colors.Gray);
        mostCurrent._cdbl5.Initialize2(Common.Colors.Blue, 20, 10, Common.Colors.Red);
        mostCurrent._cdbl6.Initialize2(Common.Colors.LightGray, 20, 10, Common.Colors.Gray);
        mostCurrent._cdbl7.Initialize2(Common.Colors.LightGray, 20, 10, Common.Colors.Gray);
        mostCurrent._cdbl8.Initialize2(Common.Colors.LightGray, 20, 10, Common.Colors.Blue);
        mostCurrent._scanimage.Initialize(mostCurrent.activityBA, "scanimage");
        // The status images share the scanimage event name
        mostCurrent._naimage.Initialize(mostCurrent.activityBA, "scanimage");
        mostCurrent._nvalidimage.Initialize(mostCurrent.activityBA, "scanimage");
        mostCurrent._validimage.Initialize(mostCurrent.activityBA, "scanimage");
        // Each picture gets its own event name, so a tap reaches _picimage_click or
        // _picimagelarge_click.
        mostCurrent._picimage.Initialize(mostCurrent.activityBA, "picimage");
        mostCurrent._picimagelarge.Initialize(mostCurrent.activityBA, "picimagelarge");
        mostCurrent._scanimage.setBitmap(Common.LoadBitmap(File.getDirAssets(), "snow.png").getObject());
        mostCurrent._naimage.setBitmap(Common.LoadBitmap(File.getDirAssets(), "na.png").getObject());
        mostCurrent._nvalidimage.setBitmap(Common.LoadBitmap(File.getDirAssets(), "nvalidred.png").getObject());
        mostCurrent._validimage.setBitmap(Common.LoadBitmap(File.getDirAssets(), "agranted3.png").getObject());
        mostCurrent._panel2.Initialize(mostCurrent.activityBA, "panel2");
        mostCurrent._label2.Initialize(mostCurrent.activityBA, "label2");
        mostCurrent._label3.Initialize(mostCurrent.activityBA, "label3");
        mostCurrent._label4.Initialize(mostCurrent.activityBA, "label4");
        mostCurrent._loginb.Initialize(mostCurrent.activityBA, "loginb");
        mostCurrent._panel2.setBackground(mostCurrent._cdbl6.getObject());
        // The login panel sits at 10% and 20% of the screen and is 80% wide and 30% high. A 1080
        // by 1920 activity would get a panel at 108, 384 that is 864 by 576.
        mostCurrent._activity.AddView(mostCurrent._panel2.getObject(), Common.PerXToCurrent(10f, mostCurrent.activityBA), Common.PerYToCurrent(20f, mostCurrent.activityBA), Common.PerXToCurrent(80f, mostCurrent.activityBA), Common.PerYToCurrent(30f, mostCurrent.activityBA));
        // The scan panel has the same origin as the login panel but is 80% high, so it covers the
        // form when both are visible.
        mostCurrent._activity.AddView(mostCurrent._panel3a.getObject(), Common.PerXToCurrent(10f, mostCurrent.activityBA), Common.PerYToCurrent(20f, mostCurrent.activityBA), Common.PerXToCurrent(80f, mostCurrent.activityBA), Common.PerYToCurrent(80f, mostCurrent.activityBA));
        mostCurrent._panel3a.setBackground(mostCurrent._cdbl8.getObject());
        // Activity width 1080 and height 1920 would give _wratio 1.777 and _hratio 0.5625.
        _wratio = (float) (mostCurrent._activity.getHeight() / (double) mostCurrent._activity.getWidth());
        _hratio = (float) (mostCurrent._activity.getWidth() / (double) mostCurrent._activity.getHeight());
        // The reader is centered at 60% of the panel width, and its height is scaled by _hratio.
        // For an 864 by 1536 panel with _hratio 0.5625 this gives left 172, top 307, width 518 and
        // height 518, a square.
        mostCurrent._panel3a.AddView(mostCurrent._qrcrv.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.2), (int) (mostCurrent._panel3a.getHeight() * 0.2), (int) (mostCurrent._panel3a.getWidth() * 0.6), (int) (mostCurrent._panel3a.getHeight() * 0.6 * _hratio));
        // The scan button image sits at 75% of the panel height and is 30% wide.
        mostCurrent._panel3a.AddView(mostCurrent._scanimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.35), (int) (mostCurrent._panel3a.getHeight() * 0.75), (int) (mostCurrent._panel3a.getWidth() * 0.3), (int) (mostCurrent._panel3a.getHeight() * 0.3 * _hratio));
        // For type T the three status images share one 40% wide box, so only one of them can be
        // visible at a time.
        if (_apptyp.equals("T")) {
            mostCurrent._panel3a.AddView(mostCurrent._validimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.3), (int) (mostCurrent._panel3a.getHeight() * 0.1), (int) (mostCurrent._panel3a.getWidth() * 0.4), (int) (mostCurrent._panel3a.getHeight() * 0.4 * _hratio));
            mostCurrent._panel3a.AddView(mostCurrent._naimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.3), (int) (mostCurrent._panel3a.getHeight() * 0.1), (int) (mostCurrent._panel3a.getWidth() * 0.4), (int) (mostCurrent._panel3a.getHeight() * 0.4 * _hratio));
            mostCurrent._panel3a.AddView(mostCurrent._nvalidimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.3), (int) (mostCurrent._panel3a.getHeight() * 0.1), (int) (mostCurrent._panel3a.getWidth() * 0.4), (int) (mostCurrent._panel3a.getHeight() * 0.4 * _hratio));
            mostCurrent._panel3a.AddView(mostCurrent._picimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.25), (int) (mostCurrent._panel3a.getHeight() * 0.4), (int) (mostCurrent._panel3a.getWidth() * 0.5), (int) (mostCurrent._panel3a.getHeight() * 0.5 * _hratio));
        } else {
            // For type A the valid image is 20% wide and the other two share a 30% box, all at 10%
            // of the panel height.
            mostCurrent._panel3a.AddView(mostCurrent._validimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.4), (int) (mostCurrent._panel3a.getHeight() * 0.1), (int) (mostCurrent._panel3a.getWidth() * 0.2), (int) (mostCurrent._panel3a.getHeight() * 0.2 * _hratio));
            mostCurrent._panel3a.AddView(mostCurrent._naimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.35), (int) (mostCurrent._panel3a.getHeight() * 0.1), (int) (mostCurrent._panel3a.getWidth() * 0.3), (int) (mostCurrent._panel3a.getHeight() * 0.3 * _hratio));
            mostCurrent._panel3a.AddView(mostCurrent._nvalidimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.35), (int) (mostCurrent._panel3a.getHeight() * 0.1), (int) (mostCurrent._panel3a.getWidth() * 0.3), (int) (mostCurrent._panel3a.getHeight() * 0.3 * _hratio));
            mostCurrent._panel3a.AddView(mostCurrent._picimage.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.15), (int) (mostCurrent._panel3a.getHeight() * 0.35), (int) (mostCurrent._panel3a.getWidth() * 0.7), (int) (mostCurrent._panel3a.getHeight() * 0.7 * _hratio));
        }
        // The large picture fills the whole scan panel and stays hidden until a double tap.
        mostCurrent._panel3a.AddView(mostCurrent._picimagelarge.getObject(), 0, 0, mostCurrent._panel3a.getWidth(), mostCurrent._panel3a.getHeight());
        // label3 is a full-width strip at the top, and label4 is the same strip at 30% of the
        // panel height. Both are 10% of the height times _hratio.
        mostCurrent._panel3a.AddView(mostCurrent._label3.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.00), (int) (mostCurrent._panel3a.getHeight() * 0.00), mostCurrent._panel3a.getWidth() * 1, (int) (mostCurrent._panel3a.getHeight() * 0.1 * _hratio));
        mostCurrent._panel3a.AddView(mostCurrent._label4.getObject(), (int) (mostCurrent._panel3a.getWidth() * 0.00), (int) (mostCurrent._panel3a.getHeight() * 0.30), mostCurrent._panel3a.getWidth() * 1, (int) (mostCurrent._panel3a.getHeight() * 0.1 * _hratio));
        // Ticks every 200 ms into _dblclick_tick. It stays disabled until the first tap on a
        // picture.
        _dblclick.Initialize(processBA, "dblclick", 200L);
        _dblclick.setEnabled(false);
        mostCurrent._label3.setGravity(Common.Gravity.CENTER_HORIZONTAL);
        mostCurrent._label3.setTypeface(Common.Typeface.DEFAULT_BOLD);
        mostCurrent._label3.setTextSize(16f);
        mostCurrent._label4.setGravity(Common.Gravity.CENTER_HORIZONTAL);
        mostCurrent._label4.setTypeface(Common.Typeface.DEFAULT_BOLD);
        mostCurrent._label4.setTextSize(16f);
        mostCurrent._label4.setVisible(false);
        // Hides the status images, the pictures and both labels so nothing from a scan shows
        // before login.
        _disableimages();
        mostCurrent._upasstf.Initialize(mostCurrent.activityBA, "upasstf");
        mostCurrent._upasstf.setTextColor(Common.Colors.White);
        mostCurrent._upasstf.setTextSize(14f);
        mostCurrent._upasstf.setColor(Common.Colors.DarkGray);
        // Masks the typed password.
        mostCurrent._upasstf.setPasswordMode(true);
        mostCurrent._upasstf.setBackground(mostCurrent._cdbl1.getObject());
        mostCurrent._emailtf.Initialize(mostCurrent.activityBA, "emailtf");
        mostCurrent._emailtf.setTextColor(Common.Colors.White);
        mostCurrent._emailtf.setTextSize(14f);
        mostCurrent._emailtf.setColor(Common.Colors.DarkGray);
        mostCurrent._emailtf.setBackground(mostCurrent._cdbl2.getObject());
        mostCurrent._upassl.Initialize(mostCurrent.activityBA, "upassl");
        mostCurrent._upassl.setTextColor(Common.Colors.White);
        mostCurrent._upassl.setTextSize(12f);
        mostCurrent._upassl.setText(BA.ObjectToCharSequence("Pass"));
        mostCurrent._emaill.Initialize(mostCurrent.activityBA, "emaill");
        mostCurrent._emaill.setTextColor(Common.Colors.White);
        mostCurrent._emaill.setTextSize(12f);
        mostCurrent._emaill.setText(BA.ObjectToCharSequence("Email"));
        mostCurrent._panel2.setVisible(false);
        mostCurrent._loginb.setTextColor(Common.Colors.White);
        mostCurrent._loginb.setTextSize(14f);
        mostCurrent._loginb.setText(BA.ObjectToCharSequence("Login"));
        mostCurrent._loginb.setColor(Common.Colors.DarkGray);
        mostCurrent._loginb.setBackground(mostCurrent._cdbl5.getObject());
        mostCurrent._label2.setText(BA.ObjectToCharSequence("Validate Access"));
        mostCurrent._label2.setGravity(Common.Gravity.CENTER_HORIZONTAL);
        mostCurrent._label2.setTextSize(14f);
        mostCurrent._label2.setTypeface(Common.Typeface.DEFAULT_BOLD);
        // Each field is placed as a fraction of the login panel, floored by _cfloat. For an 864 by
        // 576 panel the email label sits at 86, 144 and is 172 by 115.
        mostCurrent._panel2.AddView(mostCurrent._emaill.getObject(), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.1))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.25))), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.2))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.2))));
        mostCurrent._panel2.AddView(mostCurrent._emailtf.getObject(), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.3))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.2))), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.65))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.2))));
        mostCurrent._panel2.AddView(mostCurrent._upassl.getObject(), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.1))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.5))), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.2))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.2))));
        mostCurrent._panel2.AddView(mostCurrent._upasstf.getObject(), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.3))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.45))), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.65))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.2))));
        // The title label spans the full width of the top 15% of the form.
        mostCurrent._panel2.AddView(mostCurrent._label2.getObject(), 0, 0, mostCurrent._panel2.getWidth(), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.15))));
        mostCurrent._panel2.AddView(mostCurrent._loginb.getObject(), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.3))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.75))), (int) (_cfloat((mostCurrent._panel2.getWidth() * 0.5))), (int) (_cfloat((mostCurrent._panel2.getHeight() * 0.2))));
        // Set up here so its helpers are ready before the first login or scan uses them.
        _obdador._initialize(processBA, getObject(), "obdador");
        // Binds the native object to the context so later reflective calls reach this activity's
        // methods.
        _nativeme.InitializeContext(processBA);
        mostCurrent._scanimage.setVisible(false);
        mostCurrent._naimage.setVisible(false);
        mostCurrent._nvalidimage.setVisible(false);
        mostCurrent._validimage.setVisible(false);
        mostCurrent._picimagelarge.setVisible(false);
        mostCurrent._qrcrv.setVisible(false);
        // Logs the camera ids the reader reports, then picks the back camera below.
        Common.LogImpl("7131224", BA.NumberToString(mostCurrent._qrcrv.getBackFacingCamera()), 0);
        Common.LogImpl("7131225", BA.NumberToString(mostCurrent._qrcrv.getFrontFacingCamera()), 0);
        Common.LogImpl("7131227", BA.NumberToString(mostCurrent._qrcrv.CAMERA_BACK), 0);
        Common.LogImpl("7131228", BA.NumberToString(mostCurrent._qrcrv.CAMERA_FRONT), 0);
        mostCurrent._qrcrv.setCameraId(mostCurrent._qrcrv.CAMERA_BACK);
        // Styling the ListView single-line label styles every single-line row of the side menu.
        mostCurrent._label1a = mostCurrent._listview1.getSingleLineLayout().Label;
        mostCurrent._label1a.setTextColor(Common.Colors.Red);
        mostCurrent._scanimage.setGravity(Common.Gravity.FILL);
        mostCurrent._naimage.setGravity(Common.Gravity.FILL);
        mostCurrent._validimage.setGravity(Common.Gravity.FILL);
        mostCurrent._nvalidimage.setGravity(Common.Gravity.FILL);
        mostCurrent._picimage.setGravity(Common.Gravity.FILL);
        mostCurrent._picimagelarge.setGravity(Common.Gravity.FILL);
        // Must be set before the first login, because _writeprofile and _readprofile both split on
        // it.
        _separator = "=+=";
        _ipfound = false;
        // Fills the menu with Login and Exit, hides both panels and resets _emailmaster.
        _menustart();
        return "";
    }

    /**
     * Toggles the left drawer from the toolbar button. Both panels are attached straight to the
     * activity, so they go to the back while the drawer is open.
     */
    public static String _actoolbarlight1_navigationitemclick() throws Exception {
        mostCurrent._drawer._setleftopen(Common.Not(mostCurrent._drawer._getleftopen()));
        if (mostCurrent._drawer._getleftopen()) {
            mostCurrent._panel2.SendToBack();
            mostCurrent._panel3a.SendToBack();
        } else {
            // On close only the login form comes forward again. The scan panel keeps its place
            // behind it.
            mostCurrent._panel2.BringToFront();
        }
        return "";
    }

    /**
     * Floors any number-like value to a whole number returned as a float. For example, 86.4
     * becomes 86.0.
     */
    public static float _cfloat(Object _f) throws Exception {
        return (float) (Common.Floor(BA.ObjectToNumber(_f)));
    }

    public static String _closeactivities() throws Exception {
        JavaObject _jo = new JavaObject();
        _jo.InitializeContext(processBA);
        // Calls finishAffinity on the context by reflection, which finishes the activity and those
        // below it in the same task.
        _jo.RunMethod("finishAffinity", (Object[]) (Common.Null));
        return "";
    }

    /**
     * Counts timer ticks since the first picture tap. When the count reaches 6, about 1.2 seconds
     * later, the timer turns itself off.
     */
    public static String _dblclick_tick() throws Exception {
        _dblclickcount = _dblclickcount + 1;
        if (_dblclickcount > 5) {
            _dblclick.setEnabled(false);
        }
        return "";
    }

    /**
     * Hides every status image, both pictures and both labels. The scan button image and the
     * reader are left as they are.
     */
    public static String _disableimages() throws Exception {
        mostCurrent._naimage.setVisible(false);
        mostCurrent._validimage.setVisible(false);
        mostCurrent._nvalidimage.setVisible(false);
        mostCurrent._picimage.setVisible(false);
        mostCurrent._picimagelarge.setVisible(false);
        mostCurrent._label3.setVisible(false);
        mostCurrent._label4.setVisible(false);
        return "";
    }

    /**
     * Starts the download at once and returns when the first wait is reached. Callers do not wait
     * for the picture.
     */
    public static void _downloader(String _urlfile) throws Exception {
        ResumableSub_downloader rsub = new ResumableSub_downloader(null, _urlfile);
        rsub.resume(processBA, null);
    }

    // Downloads the image at the url into the internal folder and shows it
    public static class ResumableSub_downloader extends BA.ResumableSub {
        /**
         * parent is passed as null everywhere in this code. The state machine reaches its views
         * through mostCurrent.
         */
        public ResumableSub_downloader(main_2 parent, String _urlfile) {
            this.parent = parent;
            this._urlfile = _urlfile;
        }
        main_2 parent;
        String _urlfile;
        httpjob _j = null;
        File.OutputStreamWrapper _out = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Each case sets the next state and either breaks to run it or returns to wait. The
            // stored state makes the next resume continue where this one stopped.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        _j = new httpjob();
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Loading Image"), false);
                        break;
                    case 1:
                        // An empty URL skips the download and tries to show empty.jpg from the
                        // internal folder.
                        this.state = 24;
                        if (_urlfile.length() > 0) {
                            this.state = 3;
                        } else {
                            this.state = 23;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        break;
                    case 4:
                        this.state = 11;
                        // The extension check runs on the lower-cased URL, and .bmp is tested
                        // first. A URL ending in /pic.PNG saves as tmp.png, while one with no
                        // known extension falls back to tmp.jpg.
                        if (_urlfile.toLowerCase().lastIndexOf(".bmp") > 0) {
                            this.state = 6;
                        } else if (_urlfile.toLowerCase().lastIndexOf(".png") > 0) {
                            this.state = 8;
                        } else if (_urlfile.toLowerCase().lastIndexOf(".jpg") > 0) {
                            this.state = 10;
                        } else {
                            this.state = 10;
                        }
                        break;
                    case 6:
                        this.state = 11;
                        _imagename = "tmp.bmp";
                        break;
                    case 8:
                        this.state = 11;
                        _imagename = "tmp.png";
                        break;
                    case 10:
                        this.state = 11;
                        _imagename = "tmp.jpg";
                        break;
                    case 11:
                        this.state = 12;
                        // The job is created with an empty name and this module as its target.
                        // WaitFor returns here, and the completed job arrives as result[0] in
                        // state 28.
                        _j._initialize(processBA, "", getObject());
                        _j._download(_urlfile);
                        Common.WaitFor("jobdone", processBA, this, _j);
                        this.state = 28;
                        return;
                    case 28:
                        this.state = 12;
                        _j = (httpjob) result[0];
                        break;
                    case 12:
                        this.state = 21;
                        // On a failed download the old temporary file is deleted, so the existence
                        // check later finds nothing and the picture set earlier stays.
                        if (_j._success) {
                            this.state = 14;
                        } else {
                            File.Delete(File.getDirInternal(), _imagename);
                        }
                        break;
                    case 14:
                        this.state = 15;
                        break;
                    case 15:
                        this.state = 20;
                        // An existing file of the same name is deleted before the new bytes are
                        // written.
                        if (File.Exists(File.getDirInternal(), _imagename)) {
                            this.state = 17;
                        }
                        break;
                    case 17:
                        this.state = 20;
                        File.Delete(File.getDirInternal(), _imagename);
                        break;
                    case 20:
                        this.state = 21;
                        // Copies the job's response stream into the file in the internal folder.
                        // The false argument means the file is not appended to.
                        _out = File.OpenOutput(File.getDirInternal(), _imagename, false);
                        File.Copy2(_j._getinputstream().getObject(), _out.getObject());
                        _out.Close();
                        break;
                    case 21:
                        this.state = 24;
                        // Releases the job on both the success and failure paths before the
                        // display step.
                        _j._release();
                        break;
                    case 23:
                        this.state = 24;
                        _imagename = "empty.jpg";
                        break;
                    case 24:
                        this.state = 27;
                        // The bitmap is loaded only if the file exists. After a failed download
                        // this leaves the current picture, such as noimage2 from scanchk, on
                        // screen.
                        if (File.Exists(File.getDirInternal(), _imagename)) {
                            this.state = 26;
                        }
                        break;
                    case 26:
                        this.state = 27;
                        mostCurrent._picimage.setBitmap(Common.LoadBitmap(File.getDirInternal(), _imagename).getObject());
                        // The large picture gets the same bitmap so a double tap shows the
                        // downloaded image.
                        mostCurrent._picimagelarge.setBitmap(mostCurrent._picimage.getBitmap());
                        break;
                    case 27:
                        this.state = -1;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts the lookup and returns a wrapper that callers can wait on with complete. The result
     * is the address text or "Unknown".
     */
    public static Common.ResumableSubWrapper _findexternalip() throws Exception {
        ResumableSub_FindExternalIp rsub = new ResumableSub_FindExternalIp(null);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_FindExternalIp extends BA.ResumableSub {
        public ResumableSub_FindExternalIp(main_2 parent) {
            this.parent = parent;
        }
        main_2 parent;
        httpjob _j = null;
        String _ip = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        _j = new httpjob();
                        _j._initialize(processBA, "", getObject());
                        // The public service answers with JSON whose ip key holds the caller's
                        // address.
                        _j._download("https://api.ipify.org?format=json");
                        Common.WaitFor("jobdone", processBA, this, _j);
                        this.state = 17;
                        return;
                    case 17:
                        this.state = 1;
                        _j = (httpjob) result[0];
                        _ip = "";
                        break;
                    case 1:
                        this.state = 6;
                        if (_j._success) {
                            this.state = 3;
                        } else {
                            this.state = 5;
                        }
                        break;
                    case 3:
                        this.state = 6;
                        // Parses the body as a JSON map and reads the ip key.
                        _ip = BA.ObjectToString(AbsObjectWrapper.ConvertToWrapper(new JSONParser.JSONConverter(), _j._getstring()).ToMap().Get("ip"));
                        break;
                    case 5:
                        this.state = 6;
                        // A failed job only logs the last exception, and _ip stays empty.
                        Common.LogImpl("7393226", BA.ObjectToString(Common.LastException(mostCurrent.activityBA)), 0);
                        break;
                    case 6:
                        this.state = 7;
                        _j._release();
                        break;
                    case 7:
                        this.state = 16;
                        // Both a null and an empty address turn into "Unknown". A failed request
                        // therefore yields "Unknown".
                        if (_ip == null) {
                            this.state = 9;
                        } else {
                            this.state = 11;
                        }
                        break;
                    case 9:
                        this.state = 16;
                        _ip = "Unknown";
                        break;
                    case 11:
                        this.state = 12;
                        break;
                    case 12:
                        this.state = 15;
                        if (_ip.length() == 0) {
                            this.state = 14;
                        }
                        break;
                    case 14:
                        this.state = 15;
                        _ip = "Unknown";
                        break;
                    case 15:
                        this.state = 16;
                        break;
                    case 16:
                        this.state = -1;
                        // Hands the address to whoever waits on this sub's complete event.
                        Common.ReturnFromResumableSub(this, _ip);
                        return;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Handles the Exit menu choice by finishing the activity.
     */
    public static void _exitapp_click() throws Exception {
        ResumableSub_ExitApp_click rsub = new ResumableSub_ExitApp_click(null);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_ExitApp_click extends BA.ResumableSub {
        public ResumableSub_ExitApp_click(main_2 parent) {
            this.parent = parent;
        }
        main_2 parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = -1;
                        mostCurrent._activity.RequestFocus();
                        mostCurrent._activity.Finish();
                        // Sleep(0) yields once after Finish, so the finish is processed before the
                        // sub ends.
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Creates new, uninitialized wrappers on the current instance each time an activity is
     * created. They get their views in activity_create or from the loaded layouts.
     */
    public static String _globals() throws Exception {
        mostCurrent._qrcrv = new qrCodeReaderViewWrapper();
        mostCurrent._actoolbarlight1 = new ACToolbarLightWrapper();
        mostCurrent._toolbarhelper = new ACActionBar();
        mostCurrent._drawer = new b4xdrawer();
        mostCurrent._listview1 = new ListViewWrapper();
        mostCurrent._hk = new IME();
        mostCurrent._panel1 = new PanelWrapper();
        mostCurrent._panel2 = new PanelWrapper();
        mostCurrent._panel3a = new PanelWrapper();
        mostCurrent._cdbl1 = new ColorDrawable();
        mostCurrent._cdbl2 = new ColorDrawable();
        mostCurrent._cdbl3 = new ColorDrawable();
        mostCurrent._cdbl4 = new ColorDrawable();
        mostCurrent._cdbl5 = new ColorDrawable();
        mostCurrent._cdbl6 = new ColorDrawable();
        mostCurrent._cdbl7 = new ColorDrawable();
        mostCurrent._cdbl8 = new ColorDrawable();
        mostCurrent._scanimage = new ImageViewWrapper();
        mostCurrent._naimage = new ImageViewWrapper();
        mostCurrent._validimage = new ImageViewWrapper();
        mostCurrent._nvalidimage = new ImageViewWrapper();
        mostCurrent._picimage = new ImageViewWrapper();
        mostCurrent._picimagelarge = new ImageViewWrapper();
        mostCurrent._label3 = new LabelWrapper();
        mostCurrent._label4 = new LabelWrapper();
        mostCurrent._label2 = new LabelWrapper();
        mostCurrent._loginb = new ButtonWrapper();
        mostCurrent._label1a = new LabelWrapper();
        mostCurrent._upasstf = new EditTextWrapper();
        mostCurrent._emailtf = new EditTextWrapper();
        mostCurrent._upassl = new LabelWrapper();
        mostCurrent._emaill = new LabelWrapper();
        return "";
    }

    /**
     * Maps the tapped row text to an action. An unknown text does nothing, and the drawer is
     * closed in every case.
     */
    public static String _listview1_itemclick(int _position, Object _value) throws Exception {
        switch (BA.switchObjectToInt(_value, "Login", "Logout", "Exit")) {
            case 0: {
                _loginproc();
                break; }
            case 1: {
                _logoutproc();
                break; }
            case 2: {
                _exitapp_click();
                break; }
        }
        mostCurrent._drawer._setleftopen(false);
        return "";
    }

    /**
     * Hides old results and disables the button, switching its background to cdbl7, so it can't be
     * pressed again until loginchk re-enables it at its end.
     */
    public static String _loginb_click() throws Exception {
        _disableimages();
        mostCurrent._loginb.setEnabled(false);
        mostCurrent._loginb.setBackground(mostCurrent._cdbl7.getObject());
        _loginchk(mostCurrent._emailtf.getText(), mostCurrent._upasstf.getText());
        return "";
    }

    /**
     * Starts the login check and returns a wrapper that a caller may wait on. The caller here does
     * not wait.
     */
    public static Common.ResumableSubWrapper _loginchk(String _email1, String _password1) throws Exception {
        ResumableSub_loginchk rsub = new ResumableSub_loginchk(null, _email1, _password1);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_loginchk extends BA.ResumableSub {
        public ResumableSub_loginchk(main_2 parent, String _email1, String _password1) {
            this.parent = parent;
            this._email1 = _email1;
            this._password1 = _password1;
        }
        main_2 parent;
        String _email1;
        String _password1;
        SQL.ResultSetWrapper _sqlqry1 = null;
        String _sqlstr = "";
        String _active = "";
        String _epassword = "";
        String _dpassword = "";
        boolean _result = false;
        String _ip = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        _sqlqry1 = new SQL.ResultSetWrapper();
                        _sqlstr = "";
                        _active = "";
                        _epassword = "";
                        _dpassword = "";
                        break;
                    case 1:
                        this.state = 6;
                        // Closes an open connection so that init_server starts a fresh one for
                        // this login.
                        if (starter._sql1.IsInitialized()) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 6;
                        starter._sql1.Close();
                        break;
                    case 6:
                        this.state = 7;
                        // Asks the starter module to connect and waits for its complete event.
                        // Whether the server is up is then read from starter._serveron.
                        Common.WaitFor("complete", processBA, this, Common.CallSubNew(processBA, starter.getObject(), "init_server"));
                        this.state = 41;
                        return;
                    case 41:
                        this.state = 7;
                        _result = (Boolean) result[0];
                        // An account matches on either its main or its sub email, so the typed
                        // email is bound to both placeholders.
                        _sqlstr = "Select Email,Password,Active from TrackAdmin where (Email=?) or (SubEmail=?)";
                        break;
                    case 7:
                        this.state = 12;
                        // The query runs only when the starter reports the server as up. Otherwise
                        // _sqlqry1 stays the empty result set made in state 0.
                        if (starter._serveron) {
                            this.state = 9;
                        }
                        break;
                    case 9:
                        this.state = 12;
                        _sqlqry1 = starter._sql1.ExecQuery2(_sqlstr, Common.ArrayToList(new Object[] {_email1, _email1}));
                        break;
                    case 12:
                        this.state = 13;
                        // Saves the typed email and password for _readprofile to prefill next
                        // time. This happens before and regardless of the outcome of the check.
                        _writeprofile(_email1, _password1);
                        mostCurrent._loginb.setBackground(mostCurrent._cdbl5.getObject());
                        break;
                    case 13:
                        this.state = 40;
                        // With the server down the flow goes straight to the No Data Connection
                        // message in state 39.
                        if (starter._serveron) {
                            this.state = 15;
                        } else {
                            this.state = 39;
                        }
                        break;
                    case 15:
                        this.state = 16;
                        break;
                    case 16:
                        this.state = 37;
                        // Only the first matching row is checked. No row leads to Invalid Email.
                        if (_sqlqry1.NextRow()) {
                            this.state = 18;
                        } else {
                            this.state = 36;
                        }
                        break;
                    case 18:
                        this.state = 19;
                        _emailmaster = _sqlqry1.GetString("Email");
                        _active = _sqlqry1.GetString("Active");
                        _epassword = _sqlqry1.GetString("Password");
                        // The stored password is decoded with the converters helper and compared
                        // as exact text with what was typed.
                        _dpassword = _obdador._getdecodecrcstr(_epassword);
                        break;
                    case 19:
                        this.state = 34;
                        // Active "Y" with a matching password logs in. Active "N" with the right
                        // password shows Account InActive, and a wrong password shows Login failed
                        // whatever Active holds.
                        if ((_active.equals("Y")) && (_dpassword.equals(_password1))) {
                            this.state = 21;
                        } else {
                            this.state = 27;
                        }
                        break;
                    case 21:
                        this.state = 22;
                        mostCurrent._scanimage.setVisible(true);
                        mostCurrent._qrcrv.setVisible(false);
                        mostCurrent._panel2.setVisible(false);
                        // A successful login hides the form and shows the scan panel with its scan
                        // button. The reader stays hidden until that button is tapped.
                        mostCurrent._panel3a.setVisible(true);
                        Phone.HideKeyboard(mostCurrent._activity);
                        _menulogout();
                        break;
                    case 22:
                        this.state = 25;
                        // The external IP is fetched only on the first successful login in the
                        // process. Later logins reuse _ipaddress.
                        if (Common.Not(_ipfound)) {
                            this.state = 24;
                        }
                        break;
                    case 24:
                        this.state = 25;
                        // Waits for the complete event of the IP lookup. Its string result arrives
                        // in state 42.
                        Common.WaitFor("complete", processBA, this, _findexternalip());
                        this.state = 42;
                        return;
                    case 42:
                        this.state = 25;
                        _ip = (String) result[0];
                        _ipfound = true;
                        _ipaddress = _ip;
                        break;
                    case 25:
                        this.state = 34;
                        break;
                    case 27:
                        this.state = 28;
                        mostCurrent._scanimage.setVisible(false);
                        mostCurrent._qrcrv.setVisible(false);
                        mostCurrent._panel3a.setVisible(false);
                        break;
                    case 28:
                        this.state = 33;
                        if (!_dpassword.equals(_password1)) {
                            this.state = 30;
                        } else {
                            this.state = 32;
                        }
                        break;
                    case 30:
                        this.state = 33;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Login failed, please retry"), true);
                        break;
                    case 32:
                        this.state = 33;
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Account InActive"), true);
                        break;
                    case 33:
                        this.state = 34;
                        break;
                    case 34:
                        this.state = 37;
                        break;
                    case 36:
                        this.state = 37;
                        mostCurrent._scanimage.setVisible(false);
                        mostCurrent._qrcrv.setVisible(false);
                        mostCurrent._panel3a.setVisible(false);
                        Common.ToastMessageShow(BA.ObjectToCharSequence("Invalid Email"), true);
                        break;
                    case 37:
                        this.state = 40;
                        // Closes the result set on every path where the server was reported up.
                        _sqlqry1.Close();
                        break;
                    case 39:
                        this.state = 40;
                        mostCurrent._scanimage.setVisible(false);
                        mostCurrent._qrcrv.setVisible(false);
                        mostCurrent._panel3a.setVisible(false);
                        Common.ToastMessageShow(BA.ObjectToCharSequence("No Data Connection, please retry"), true);
                        break;
                    // Every path ends here, so the scanner is hidden and the Login button is
                    // enabled again.
                    case 40:
                        this.state = -1;
                        mostCurrent._qrcrv.setVisible(false);
                        mostCurrent._loginb.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Opens the login form prefilled from the profile file, flips the starter's menu flags and
     * reconnects to the server in the background.
     */
    public static void _loginproc() throws Exception {
        ResumableSub_loginproc rsub = new ResumableSub_loginproc(null);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_loginproc extends BA.ResumableSub {
        public ResumableSub_loginproc(main_2 parent) {
            this.parent = parent;
        }
        main_2 parent;
        boolean _result = false;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = -1;
                        mostCurrent._panel2.setVisible(true);
                        starter._milogin = false;
                        starter._milogout = true;
                        _email2a = "";
                        _pass2a = "";
                        _readprofile();
                        mostCurrent._emailtf.setText(BA.ObjectToCharSequence(_email2a));
                        mostCurrent._upasstf.setText(BA.ObjectToCharSequence(_pass2a));
                        // Closes the connection and waits for init_server to reconnect. The
                        // Boolean result is kept only in _result.
                        starter._sql1.Close();
                        Common.WaitFor("complete", processBA, this, Common.CallSubNew(processBA, starter.getObject(), "init_server"));
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        _result = (Boolean) result[0];
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Closes the connection, hides the scan panel, flips the starter's menu flags back and returns
     * the menu to its start state.
     */
    public static String _logoutproc() throws Exception {
        starter._sql1.Close();
        mostCurrent._panel3a.setVisible(false);
        starter._milogin = true;
        starter._milogout = false;
        _menustart();
        return "";
    }

    /**
     * Swaps the side menu to Logout and Exit after a successful login.
     */
    public static String _menulogout() throws Exception {
        mostCurrent._listview1.Clear();
        mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence("Logout"));
        mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence("Exit"));
        _menuopt1 = 0;
        _menuopt2 = -2;
        return "";
    }

    /**
     * Resets the side menu to Login and Exit and hides both panels. Setting _emailmaster to
     * "NotSet" means scans can't match an account until the next login.
     */
    public static String _menustart() throws Exception {
        mostCurrent._listview1.Clear();
        mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence("Login"));
        mostCurrent._listview1.AddSingleLine(BA.ObjectToCharSequence("Exit"));
        _menuopt1 = 0;
        _menuopt2 = -2;
        mostCurrent._panel3a.setVisible(false);
        mostCurrent._panel2.setVisible(false);
        _emailmaster = "NotSet";
        return "";
    }

    // A second tap while the timer is running counts as a double tap
    public static String _picimage_click() throws Exception {
        // The first tap starts the timer with a count of 0. The next tap stops it, and a count
        // below 5, under about a second, counts as a double tap. A second tap at count 5 or more
        // is ignored, and if the timer already stopped itself the next tap starts a new first tap.
        _dblclick.setEnabled(Common.Not(_dblclick.getEnabled()));
        if (_dblclick.getEnabled()) {
            _dblclickcount = 0;
        } else {
            if (_dblclickcount < 5) {
                mostCurrent._picimagelarge.setVisible(true);
                mostCurrent._picimage.setVisible(false);
                // Both branches hide label3, and type A also hides label4, so the large picture is
                // not covered.
                if (_apptyp.equals("T")) {
                    mostCurrent._label3.setVisible(false);
                } else {
                    mostCurrent._label3.setVisible(false);
                    mostCurrent._label4.setVisible(false);
                }
            }
        }
        return "";
    }

    /**
     * Uses the same toggle as the small picture. A double tap hides the large picture and shows
     * the small one with its labels again.
     */
    public static String _picimagelarge_click() throws Exception {
        _dblclick.setEnabled(Common.Not(_dblclick.getEnabled()));
        if (_dblclick.getEnabled()) {
            _dblclickcount = 0;
        } else {
            if (_dblclickcount < 5) {
                mostCurrent._picimagelarge.setVisible(false);
                if (_apptyp.equals("T")) {
                    mostCurrent._label3.setVisible(true);
                } else {
                    mostCurrent._label3.setVisible(true);
                    mostCurrent._label4.setVisible(true);
                }
                mostCurrent._picimage.setVisible(true);
            }
        }
        return "";
    }

    /**
     * Event handler for a decoded QR text. It starts the handling and returns without waiting.
     */
    public static void _qrcrv_result_found(String _retval) throws Exception {
        ResumableSub_qrcrv_result_found rsub = new ResumableSub_qrcrv_result_found(null, _retval);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_qrcrv_result_found extends BA.ResumableSub {
        public ResumableSub_qrcrv_result_found(main_2 parent, String _retval) {
            this.parent = parent;
            this._retval = _retval;
        }
        main_2 parent;
        String _retval;
        int _pos = 0;
        String _newstring = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        _pos = 0;
                        _newstring = "";
                        break;
                    case 1:
                        this.state = 10;
                        // A text equal to the last accepted scan skips everything, including the
                        // beep.
                        if (!_oldstring.equals(_retval)) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        _oldstring = _retval;
                        // The helper gives the position of trackid in the text. A negative value
                        // means the marker is absent, and the whole text is then used as the ID.
                        _pos = _obdador._getfindfirstpattern(_oldstring, "trackid");
                        break;
                    case 4:
                        this.state = 9;
                        if (_pos >= 0) {
                            this.state = 6;
                        } else {
                            this.state = 8;
                        }
                        break;
                    case 6:
                        this.state = 9;
                        // Keep the text after the "trackid" marker and its separator
                        _newstring = _obdador._getsubstring(_oldstring, _pos + 8, _oldstring.length() - _pos - 8);
                        break;
                    case 8:
                        this.state = 9;
                        _newstring = _oldstring;
                        break;
                    case 9:
                        this.state = 10;
                        // Beeps through playTone on this activity, then stops and hides the
                        // reader.
                        _nativeme.RunMethod("playTone", (Object[]) (Common.Null));
                        mostCurrent._qrcrv.setScanNow(false);
                        mostCurrent._qrcrv.setVisible(false);
                        // Each Sleep(0) lets the UI handle the previous change before the reader
                        // is stopped and the ID is checked.
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 11;
                        return;
                    case 11:
                        this.state = 10;
                        mostCurrent._qrcrv.stopScan();
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 12;
                        return;
                    case 12:
                        this.state = 10;
                        // The ID lookup runs without being awaited, so this handler ends while
                        // scanchk may still be working.
                        _scanchk(_newstring);
                        break;
                    case 10:
                        this.state = -1;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // The profile file holds email and password, each followed by the separator
    public static String _readprofile() throws Exception {
        // With no profile file the prefill values stay as the caller set them, which loginproc
        // makes empty.
        if (File.Exists(File.getDirInternal(), "userprofile.dat")) {
            _mainstr = File.ReadString(File.getDirInternal(), "userprofile.dat");
            int _mainpos = _mainstr.indexOf(_separator);
            _email2a = _obdador._getsubstring(_mainstr, 0, _mainpos);
            int _laststart = _mainstr.indexOf(_separator, _mainpos + 1);
            _pass2a = _obdador._getsubstring(_mainstr, _mainpos + 3, _laststart - _mainpos - 3);
        }
        return "";
    }

    /**
     * Starts the ID check and returns a wrapper. qrcrv_result_found does not wait on it.
     */
    public static Common.ResumableSubWrapper _scanchk(String _id) throws Exception {
        ResumableSub_scanchk rsub = new ResumableSub_scanchk(null, _id);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_scanchk extends BA.ResumableSub {
        public ResumableSub_scanchk(main_2 parent, String _id) {
            this.parent = parent;
            this._id = _id;
        }
        main_2 parent;
        String _id;
        SQL.ResultSetWrapper _sqlqry1 = null;
        String _sqlstr = "";
        String _active = "";
        String _accessed = "";
        String _accessedmax = "";
        String _param1 = "";
        String _url = "";
        String _custemail = "";
        String _comment = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        case 0:
                            this.state = 1;
                            _sqlqry1 = new SQL.ResultSetWrapper();
                            _sqlstr = "";
                            _active = "";
                            _accessed = "";
                            _accessedmax = "";
                            _param1 = "";
                            _url = "";
                            _custemail = "";
                            _comment = "";
                            // A row must match the logged-in account email, the app type and the
                            // scanned ID all at once.
                            _sqlstr = "Select Email, ID, Typ, Active, CustEmail, Param1, Accessed, AccessedMax, QRSecure, URL, Comment from TrackID where Email=? and Typ=? and ID=?";
                            mostCurrent._qrcrv.setVisible(false);
                            _disableimages();
                            // The default no-image picture is set before the lookup so an old
                            // picture never shows with a new result.
                            mostCurrent._picimage.setBitmap(Common.LoadBitmap(File.getDirAssets(), "noimage2.png").getObject());
                            break;
                        case 1:
                            this.state = 41;
                            // From here on catchState is 40, so any exception jumps to state 40,
                            // which shows a toast and logs out.
                            this.catchState = 40;
                            this.state = 3;
                            break;
                        case 3:
                            this.state = 4;
                            this.catchState = 40;
                            break;
                        case 4:
                            this.state = 38;
                            // A server reported down means a toast and a logout before any query
                            // runs.
                            if (starter._serveron) {
                                this.state = 6;
                            } else {
                                this.state = 37;
                            }
                            break;
                        case 6:
                            this.state = 7;
                            _sqlqry1 = starter._sql1.ExecQuery2(_sqlstr, Common.ArrayToList(new Object[] {_emailmaster, _apptyp, _id}));
                            break;
                        case 7:
                            this.state = 35;
                            // A null result, or a server that went down after the query, shows the
                            // not-found image.
                            if (_sqlqry1 != null && starter._serveron) {
                                this.state = 9;
                            } else {
                                this.state = 34;
                            }
                            break;
                        case 9:
                            this.state = 10;
                            break;
                        case 10:
                            this.state = 32;
                            if (_sqlqry1.NextRow()) {
                                this.state = 12;
                            } else {
                                this.state = 31;
                            }
                            break;
                        case 12:
                            this.state = 13;
                            _active = _sqlqry1.GetString("Active");
                            _accessed = _sqlqry1.GetString("Accessed");
                            _accessedmax = _sqlqry1.GetString("AccessedMax");
                            _comment = _sqlqry1.GetString("Comment");
                            break;
                        case 13:
                            this.state = 29;
                            // Access counts are stored as text and compared as numbers. Active Y
                            // with Accessed 3 and AccessedMax 5 is valid, while Accessed 5 is used
                            // up. Text that is not a number throws and lands in state 40.
                            if ((_active.equals("Y")) && (Double.parseDouble(_accessed) < Double.parseDouble(_accessedmax))) {
                                this.state = 15;
                            } else {
                                this.state = 28;
                            }
                            break;
                        case 15:
                            this.state = 16;
                            _param1 = _sqlqry1.GetString("Param1");
                            _url = _sqlqry1.GetString("URL");
                            _custemail = _sqlqry1.GetString("CustEmail");
                            mostCurrent._validimage.setVisible(true);
                            mostCurrent._label3.setVisible(true);
                            mostCurrent._label3.setText(BA.ObjectToCharSequence(_comment));
                            break;
                        case 16:
                            this.state = 21;
                            // The literal text Empty in the URL column means there is no picture
                            // to download.
                            if (!_url.equals("Empty")) {
                                this.state = 18;
                            } else {
                                this.state = 20;
                            }
                            break;
                        case 18:
                            this.state = 21;
                            // The download is not awaited, so the picture shown in state 26 may
                            // still be noimage2 until the download finishes.
                            _downloader(_url);
                            break;
                        case 20:
                            this.state = 21;
                            mostCurrent._picimage.setBitmap(Common.LoadBitmap(File.getDirAssets(), "noimage2.png").getObject());
                            mostCurrent._picimagelarge.setBitmap(mostCurrent._picimage.getBitmap());
                            break;
                        case 21:
                            this.state = 26;
                            // Type A shows Param1 as info text. Type T instead raises the stored
                            // access count.
                            if (_apptyp.toUpperCase().equals("A")) {
                                this.state = 23;
                            } else if (_apptyp.toUpperCase().equals("T")) {
                                this.state = 25;
                            }
                            break;
                        case 23:
                            this.state = 26;
                            mostCurrent._label4.setText(BA.ObjectToCharSequence("Info: " + _param1));
                            mostCurrent._label4.setVisible(true);
                            break;
                        case 25:
                            this.state = 26;
                            _updateaccess(_emailmaster, _id);
                            break;
                        case 26:
                            this.state = 29;
                            mostCurrent._picimage.setVisible(true);
                            // Every valid scan adds a TrackDetails row with the scanner's external
                            // IP. The insert is not awaited.
                            _updatetrackdetails(_id, _ipaddress, _url, _emailmaster, _custemail, _comment);
                            break;
                        case 28:
                            this.state = 29;
                            // An inactive or used-up ID shows the not-valid image with the row's
                            // comment.
                            mostCurrent._nvalidimage.setVisible(true);
                            mostCurrent._label3.setVisible(true);
                            mostCurrent._label3.setText(BA.ObjectToCharSequence(_comment));
                            Common.LogImpl("7786485", "1", 0);
                            break;
                        case 29:
                            this.state = 32;
                            break;
                        case 31:
                            this.state = 32;
                            // No matching row shows the not-found image.
                            mostCurrent._naimage.setVisible(true);
                            Common.LogImpl("7786489", "2", 0);
                            break;
                        case 32:
                            this.state = 35;
                            // The result set is closed after both the row and the no-row outcomes.
                            _sqlqry1.Close();
                            break;
                        case 34:
                            this.state = 35;
                            mostCurrent._naimage.setVisible(true);
                            Common.LogImpl("7786493", "3", 0);
                            break;
                        case 35:
                            this.state = 38;
                            break;
                        case 37:
                            this.state = 38;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("No Data Connection"), true);
                            _logoutproc();
                            break;
                        case 38:
                            this.state = 41;
                            break;
                        case 40:
                            this.state = 41;
                            this.catchState = 0;
                            Common.ToastMessageShow(BA.ObjectToCharSequence("No Data Connection"), true);
                            _logoutproc();
                            Common.LogImpl("7786503", "4", 0);
                            break;
                        case 41:
                            this.state = -1;
                            this.catchState = 0;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0)
                        throw e;
                    this.state = this.catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Starts scanning from the scan button. It asks for the camera permission when needed, waits
     * for the answer and only then shows and starts the reader.
     */
    public static void _scanimage_click() throws Exception {
        ResumableSub_scanimage_Click rsub = new ResumableSub_scanimage_Click(null);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_scanimage_Click extends BA.ResumableSub {
        public ResumableSub_scanimage_Click(main_2 parent) {
            this.parent = parent;
        }
        main_2 parent;
        boolean _result = false;
        String _permission = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        // Starts as true so an already granted permission goes straight to
                        // starting the reader.
                        _result = true;
                        _disableimages();
                        break;
                    case 1:
                        this.state = 4;
                        if (Common.Not(_rp.Check("android.permission.CAMERA"))) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        _rp.CheckAndRequest(processBA, "android.permission.CAMERA");
                        // Resumes on the activity_permissionresult that onRequestPermissionsResult
                        // raises, with the permission name and the grant flag as the result.
                        Common.WaitFor("activity_permissionresult", processBA, this, null);
                        this.state = 8;
                        return;
                    case 8:
                        this.state = 4;
                        _permission = (String) result[0];
                        _result = (Boolean) result[1];
                        break;
                    case 4:
                        this.state = 7;
                        // A denied permission ends the sub without showing the reader.
                        if (_result) {
                            this.state = 6;
                        }
                        break;
                    case 6:
                        this.state = 7;
                        mostCurrent._qrcrv.setScanNow(true);
                        mostCurrent._qrcrv.setVisible(true);
                        // Sleep(0) lets the reader become visible before startScan is called.
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 9;
                        return;
                    case 9:
                        this.state = 7;
                        mostCurrent._qrcrv.startScan();
                        break;
                    case 7:
                        this.state = -1;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Runs the same permission-then-start steps as the scan button click.
     */
    public static void _scanqr() throws Exception {
        ResumableSub_scanqr rsub = new ResumableSub_scanqr(null);
        rsub.resume(processBA, null);
    }

    public static class ResumableSub_scanqr extends BA.ResumableSub {
        public ResumableSub_scanqr(main_2 parent) {
            this.parent = parent;
        }
        main_2 parent;
        boolean _result = false;
        String _permission = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        _result = true;
                        _disableimages();
                        break;
                    case 1:
                        this.state = 4;
                        if (Common.Not(_rp.Check("android.permission.CAMERA"))) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        _rp.CheckAndRequest(processBA, "android.permission.CAMERA");
                        Common.WaitFor("activity_permissionresult", processBA, this, null);
                        this.state = 8;
                        return;
                    case 8:
                        this.state = 4;
                        _permission = (String) result[0];
                        _result = (Boolean) result[1];
                        break;
                    case 4:
                        this.state = 7;
                        if (_result) {
                            this.state = 6;
                        }
                        break;
                    case 6:
                        this.state = 7;
                        mostCurrent._qrcrv.setScanNow(true);
                        mostCurrent._qrcrv.setVisible(true);
                        Common.Sleep(mostCurrent.activityBA, this, 0);
                        this.state = 9;
                        return;
                    case 9:
                        this.state = 7;
                        mostCurrent._qrcrv.startScan();
                        break;
                    case 7:
                        this.state = -1;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Raises the stored Accessed count of one ID by one. The database does the addition from its
     * own stored value, not from the text scanchk read.
     */
    public static Common.ResumableSubWrapper _updateaccess(String _email1, String _id1) throws Exception {
        ResumableSub_updateaccess rsub = new ResumableSub_updateaccess(null, _email1, _id1);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_updateaccess extends BA.ResumableSub {
        public ResumableSub_updateaccess(main_2 parent, String _email1, String _id1) {
            this.parent = parent;
            this._email1 = _email1;
            this._id1 = _id1;
        }
        main_2 parent;
        String _email1;
        String _id1;
        String _sqlstr = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        case 0:
                            this.state = 1;
                            _sqlstr = "";
                            break;
                        case 1:
                            this.state = 12;
                            this.catchState = 11;
                            this.state = 3;
                            break;
                        case 3:
                            this.state = 4;
                            this.catchState = 11;
                            _sqlstr = "Update TrackID set Accessed=Accessed+1 where Email=? and ID=?";
                            break;
                        case 4:
                            this.state = 9;
                            // With the server reported down the update is skipped and no message
                            // is shown.
                            if (starter._serveron) {
                                this.state = 6;
                            }
                            break;
                        case 6:
                            this.state = 9;
                            starter._sql1.ExecNonQuery2(_sqlstr, Common.ArrayToList(new Object[] {_email1, _id1}));
                            break;
                        case 9:
                            this.state = 12;
                            break;
                        case 11:
                            this.state = 12;
                            this.catchState = 0;
                            // A failing update shows this toast, and the sub ends without
                            // rethrowing.
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Lost Data Connection, please try again"), true);
                            break;
                        case 12:
                            this.state = -1;
                            this.catchState = 0;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0)
                        throw e;
                    this.state = this.catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    /**
     * Inserts one row per valid scan with the ID, IP, URL, both emails, the comment and the
     * current time split into parts.
     */
    public static Common.ResumableSubWrapper _updatetrackdetails(String _id, String _ip, String _url1, String _aemail, String _cemail, String _comment1) throws Exception {
        ResumableSub_updatetrackdetails rsub = new ResumableSub_updatetrackdetails(null, _id, _ip, _url1, _aemail, _cemail, _comment1);
        rsub.resume(processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    public static class ResumableSub_updatetrackdetails extends BA.ResumableSub {
        public ResumableSub_updatetrackdetails(main_2 parent, String _id, String _ip, String _url1, String _aemail, String _cemail, String _comment1) {
            this.parent = parent;
            this._id = _id;
            this._ip = _ip;
            this._url1 = _url1;
            this._aemail = _aemail;
            this._cemail = _cemail;
            this._comment1 = _comment1;
        }
        main_2 parent;
        String _id;
        String _ip;
        String _url1;
        String _aemail;
        String _cemail;
        String _comment1;
        String _sqlstr = "";
        String _dated = "";
        String _datet = "";
        String _day = "";
        String _month = "";
        String _year = "";
        String _hour = "";
        String _minute = "";
        String _second = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        case 0:
                            this.state = 1;
                            _sqlstr = "";
                            _dated = "";
                            _datet = "";
                            _day = "";
                            _month = "";
                            _year = "";
                            _hour = "";
                            _minute = "";
                            _second = "";
                            // These formats are process-wide DateTime settings, so they stay in
                            // force for any later DateTime.Date or DateTime.Time call.
                            DateTime.setTimeFormat("HH:mm:ss");
                            DateTime.setDateFormat("yyyy.MM.dd");
                            _datet = DateTime.Time(DateTime.getNow());
                            _dated = DateTime.Date(DateTime.getNow());
                            // The date format puts the year at 0 with length 4, the month at 5 and
                            // the day at 8. For the time 09:05:30 the hour is 09, the minute 05
                            // and the second 30.
                            _year = _obdador._getsubstring(_dated, 0, 4);
                            _month = _obdador._getsubstring(_dated, 5, 2);
                            _day = _obdador._getsubstring(_dated, 8, 2);
                            _hour = _obdador._getsubstring(_datet, 0, 2);
                            _minute = _obdador._getsubstring(_datet, 3, 2);
                            _second = _obdador._getsubstring(_datet, 6, 2);
                            // Twelve placeholders are bound in the order of the column list.
                            // CustEmail gets _cemail and Email gets _aemail, which is the reverse
                            // of the order of the method parameters.
                            _sqlstr = "INSERT into TrackDetails(ID,IP,URL,CustEmail,Email,Comment,Year,Month,Day,Hour,Minute,Second) values (";
                            _sqlstr = _sqlstr + "?,?,?,?,?,?,?,?,?,?,?,?)";
                            break;
                        case 1:
                            this.state = 12;
                            this.catchState = 11;
                            this.state = 3;
                            break;
                        case 3:
                            this.state = 4;
                            this.catchState = 11;
                            break;
                        case 4:
                            this.state = 9;
                            if (starter._serveron) {
                                this.state = 6;
                            }
                            break;
                        case 6:
                            this.state = 9;
                            starter._sql1.ExecNonQuery2(_sqlstr, Common.ArrayToList(new Object[] {_id, _ip, _url1, _cemail, _aemail, _comment1, _year, _month, _day, _hour, _minute, _second}));
                            break;
                        case 9:
                            this.state = 12;
                            break;
                        case 11:
                            this.state = 12;
                            this.catchState = 0;
                            // A failing insert only shows this toast and does not rethrow.
                            Common.ToastMessageShow(BA.ObjectToCharSequence("Lost Connection, please try again"), true);
                            break;
                        case 12:
                            this.state = -1;
                            this.catchState = 0;
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    if (this.catchState == 0)
                        throw e;
                    this.state = this.catchState;
                    processBA.setLastException(e);
                }
            }
        }
    }

    public static String _writeprofile(String _em, String _pass) throws Exception {
        String _str = _em + _separator + _pass + _separator;
        if (File.Exists(File.getDirInternal(), "userprofile.dat")) {
            File.Delete(File.getDirInternal(), "userprofile.dat");
        }
        File.WriteString(File.getDirInternal(), "userprofile.dat", _str);
        return "";
    }

    // Returns the first non-loopback IPv4 address of the named interface
    public static String getIp(String _interfacename) throws Exception {
        Enumeration<NetworkInterface> _enuminterfaces = NetworkInterface.getNetworkInterfaces();
        while (_enuminterfaces.hasMoreElements()) {
            NetworkInterface _ni = _enuminterfaces.nextElement();
            // Interfaces are matched by exact name, and the first suitable address in enumeration
            // order wins.
            if (_ni.getName().equals(_interfacename)) {
                Enumeration<InetAddress> _enumaddresses = _ni.getInetAddresses();
                while (_enumaddresses.hasMoreElements()) {
                    InetAddress _a = _enumaddresses.nextElement();
                    if (!_a.isLoopbackAddress() && !(_a instanceof Inet6Address)) {
                        return _a.getHostAddress();
                    }
                }
            }
        }
        // Empty when no interface has that name or it has only loopback or IPv6 addresses.
        return "";
    }

    /**
     * Created on the first beep and then reused by every later call, across activity instances.
     */
    private static ToneGenerator _tone = null;

    /**
     * Plays a short beep on the notification stream at full volume. It is reached by reflection
     * through _nativeme.
     */
    public void playTone() {
        if (_tone == null) {
            _tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        }
        _tone.startTone(ToneGenerator.TONE_PROP_BEEP);
    }

    /**
     * Empty handler. Pausing needs no work in this screen.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    /**
     * Empty handler. The permission answer is consumed by the scan subs that wait for this event.
     */
    public static void _activity_permissionresult(String _permission, boolean _result) throws Exception {
    }

    /**
     * Empty handler. Resuming needs no work in this screen.
     */
    public static String _activity_resume() throws Exception {
        return "";
    }

    /**
     * Empty handler. The complete results are consumed by the subs that wait for them.
     */
    public static void _complete(boolean _result) throws Exception {
    }

    /**
     * Empty handler. Finished jobs are handled by the downloader and IP lookup subs that wait on
     * jobdone.
     */
    public static void _jobdone(httpjob _j) throws Exception {
    }
}
