/*
 * Drives the scan screen after a login. A tap on the scan image opens the camera view, a synthetic
 * preview frame carrying a QR code is fed to the camera's callback, and the test checks which
 * result image, labels and picture the app shows and what it writes to TrackID and TrackDetails.
 * Pictures come from a local HTTP server started per test, the camera is reached by reflection,
 * and codes are inserted as TrackID rows for the logged-in admin.
 */
package com.obdador.qridscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@SuppressWarnings("deprecation")
public class ScanTest extends AppTestBase {
    private static final String EMAIL = "ann@example.org";

    @Before
    public void rowsAndLogin() throws Exception {
        clearTables();
        addAdmin(EMAIL, "secret", "Y");
        // ID-1001 is active with 0 of 3 accesses used; ID-1002 is the same but inactive.
        addCode("ID-1001", "A", "Y", 0, 3, "Empty", "Welcome Ann");
        addCode("ID-1002", "A", "N", 0, 3, "Empty", "Card blocked");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera with id 0 so the app has a camera to open under
        // Robolectric.
        ShadowCamera.addCameraInfo(0, info);
        login(EMAIL, "secret");
    }

    private static void addCode(String id, String typ, String active, int accessed, int max, String url, String comment) throws Exception {
        // Every code belongs to the logged-in admin, with a fixed customer email, Param1 Room 4
        // and an empty QRSecure; Param1 is what label4 shows after Info:.
        execute("INSERT INTO TrackID (Email, ID, Typ, Active, CustEmail, Param1, Accessed, AccessedMax, QRSecure, URL, Comment) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                EMAIL, id, typ, active, "cust@example.org", "Room 4", accessed, max, "", url, comment);
    }

    // A 640 x 480 NV21 preview frame showing the QR code of text
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full-size luma plane followed by half as many interleaved chroma bytes: 640 x
        // 480 x 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Chroma 128 means no colour and luma 255 white, so the frame is a white page with black
        // QR modules.
        Arrays.fill(nv21, (byte) 128);
        Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // The 300 x 300 code is centred, with (640 - 300) / 2 = 170 columns and (480 - 300) / 2 =
        // 90 rows of margin.
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 300; x++)
                if (m.get(x, y))
                    nv21[(y + 90) * 640 + x + 170] = 0;
        return nv21;
    }

    private Camera camera() throws Exception {
        // Reads the private camera field of _qrcrv's class, the Camera the app opened for
        // scanning.
        Field f = activity._qrcrv.getClass().getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(activity._qrcrv);
    }

    private void scan(String text) throws Exception {
        // Expects the camera permission to be granted already, so one tap opens the camera at
        // once.
        activity._scanimage.getObject().performClick();
        idle();
        Camera camera = camera();
        shadowOf(camera).invokePreviewCallback(frame(text));
        idle();
        // A decoded code should make the app release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    // Serves the picture at every path but those under /gone, which are not found
    private static HttpServer pictureServer(byte[] picture) throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean gone = exchange.getRequestURI().getPath().startsWith("/gone");
            // A length of -1 sends no body with the 404.
            exchange.sendResponseHeaders(gone ? 404 : 200, gone ? -1 : picture.length);
            if (!gone)
                exchange.getResponseBody().write(picture);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static boolean visible(anywheresoftware.b4a.objects.ViewWrapper<?> v) {
        return v.getObject().getVisibility() == View.VISIBLE;
    }

    @Test
    public void validCodeAfterCameraPermissionShowsGrantedPictureAndLogsAccess() throws Exception {
        byte[] picture = Files.readAllBytes(Paths.get("src/main/assets/na.png"));
        HttpServer server = pictureServer(picture);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ann.png";
        addCode("ID-2001", "A", "Y", 1, 3, url, "Welcome Bob");
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now half past three in the afternoon
        long offset = Math.floorMod(15 * 3600000L + 1800000L - System.currentTimeMillis(), 86400000L);
        // The offset folds into plus or minus 12 hours. At 10:00 UTC it is +5:30; at 02:00 UTC,
        // 13:30 becomes -10:30, local 15:30 on the previous day. The expected Year, Month and Day
        // below use the same default zone.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "afternoon"));
        try {
            activity._scanimage.getObject().performClick();
            idle();
            assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // Delivers the grant as the dialog would, result 0 being PERMISSION_GRANTED.
            activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {0});
            idle();
            assertTrue(visible(activity._qrcrv));
            // The trackid: prefix is accepted here, as bare IDs are in scan.
            shadowOf(camera()).invokePreviewCallback(frame("trackid:ID-2001"));
            idle();
            assertTrue(visible(activity._validimage));
            assertEquals("Welcome Bob", activity._label3.getText());
            assertEquals("Info: Room 4", activity._label4.getText());
            assertTrue(visible(activity._label4) && visible(activity._picimage));
            waitUntil(() -> File.Exists(File.getDirInternal(), "tmp.png"));
            assertArrayEquals(picture, Files.readAllBytes(Paths.get(File.getDirInternal(), "tmp.png")));
            assertEquals(activity._picimage.getBitmap(), activity._picimagelarge.getBitmap());
            try (Connection c = db(); ResultSet rs = c.createStatement().executeQuery("SELECT * FROM TrackDetails")) {
                assertTrue(rs.next());
                assertEquals("ID-2001|" + url + "|cust@example.org|" + EMAIL + "|Welcome Bob|" + new SimpleDateFormat("yyyy|MM|dd").format(new Date()) + "|15",
                        String.join("|", rs.getString("ID"), rs.getString("URL"), rs.getString("CustEmail"), rs.getString("Email"),
                                rs.getString("Comment"), rs.getString("Year"), rs.getString("Month"), rs.getString("Day"), rs.getString("Hour")));
                // The minute may already have moved past 30, so only its two-digit form is
                // checked.
                assertEquals(2, rs.getString("Minute").length());
                assertFalse(rs.next());
            }
        } finally {
            TimeZone.setDefault(zone);
            server.stop(0);
        }
    }

    @Test
    public void jpegPictureIsShownAndAFailedDownloadShowsNoOtherCardsPicture() throws Exception {
        HttpServer server = pictureServer(Files.readAllBytes(Paths.get("src/main/assets/na.png")));
        String site = "http://127.0.0.1:" + server.getAddress().getPort();
        // The server sends the PNG bytes whatever the name, so Cy's picture must match na.png
        // though its URL ends in .jpeg; Di's URL lies under /gone and gets a 404.
        addCode("ID-3001", "A", "Y", 0, 3, site + "/cy.jpeg", "Welcome Cy");
        addCode("ID-3002", "A", "Y", 0, 3, site + "/gone.jpg", "Welcome Di");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Bitmap picture = Common.LoadBitmap(File.getDirAssets(), "na.png").getObject();
        try {
            scan("ID-3001");
            waitUntil(() -> activity._picimage.getBitmap().sameAs(picture));
            scan("ID-3002");
            // tmp.jpg disappearing is taken as the end of the failed download, after which the
            // noimage2 placeholder, not Cy's picture, must be showing.
            waitUntil(() -> !File.Exists(File.getDirInternal(), "tmp.jpg"));
        } finally {
            server.stop(0);
        }
        assertTrue(activity._picimage.getBitmap().sameAs(Common.LoadBitmap(File.getDirAssets(), "noimage2.png").getObject()));
    }

    @Test
    public void blockedUsedUpAndUnknownCodesShowTheirImages() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan("ID-1002");
        assertTrue(visible(activity._nvalidimage));
        assertEquals("Card blocked", activity._label3.getText());
        assertFalse(visible(activity._validimage) || visible(activity._picimage));
        // Accessed already equals AccessedMax, 3 of 3, so this active code is still refused.
        addCode("ID-1003", "A", "Y", 3, 3, "Empty", "Used up");
        scan("ID-1003");
        assertTrue(visible(activity._nvalidimage));
        assertEquals("Used up", activity._label3.getText());
        // An ID with no TrackID row shows the na image instead of the not-valid one.
        scan("trackid:ID-9999");
        assertTrue(visible(activity._naimage));
        assertFalse(visible(activity._nvalidimage) || visible(activity._validimage));
    }

    @Test
    public void lostConnectionToastsAndLogsOut() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Asks the server for the id of the app's own connection, so that a second connection can
        // kill it.
        anywheresoftware.b4j.objects.SQL.ResultSetWrapper rs = starter._sql1.ExecQuery2("SELECT CONNECTION_ID() AS id", Common.ArrayToList(new Object[0]));
        rs.NextRow();
        execute("KILL CONNECTION ?", Long.parseLong(rs.GetString("id")));
        scan("ID-1001");
        assertEquals("No Data Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(visible(activity._panel3a));
        assertArrayEquals(new String[] {"Login", "Exit"}, drawerItems());
    }

    @Test
    public void twoQuickTapsOnThePictureShowItLargeAndBack() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan("ID-1001");
        activity._picimage.getObject().performClick();
        // 1.5 s of looper time separates the first two taps, too long for them to count as a pair;
        // the second and third taps come together and do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity._picimage.getObject().performClick();
        assertFalse(visible(activity._picimagelarge));
        activity._picimage.getObject().performClick();
        assertTrue(visible(activity._picimagelarge));
        assertFalse(visible(activity._picimage) || visible(activity._label3) || visible(activity._label4));
        activity._picimagelarge.getObject().performClick();
        idle();
        activity._picimagelarge.getObject().performClick();
        assertFalse(visible(activity._picimagelarge));
        assertTrue(visible(activity._picimage) && visible(activity._label3) && visible(activity._label4));
    }

    @Test
    public void ticketTypeCountsTheAccess() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addCode("T-7", "T", "Y", 2, 5, "Empty", "Ticket ok");
        // Switches the app to ticket mode for this code of type T, whose Accessed should go from 2
        // to 3 of 5.
        main_2._apptyp = "T";
        scan("T-7");
        assertTrue(visible(activity._validimage));
        try (Connection c = db(); ResultSet rs = c.createStatement().executeQuery("SELECT Accessed FROM TrackID WHERE ID = 'T-7'")) {
            rs.next();
            assertEquals(3, rs.getInt(1));
        }
    }
}
