// Stand-in for the B4X HttpUtils2 HttpJob module: fetches a URL on a background thread and hands the
// finished job back on the main looper as jobdone (to the sub that waits for it, else the target's jobdone).
package com.obdador.qridscanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class httpjob {
    public boolean _success = false;
    private BA ba;
    private byte[] response;

    /**
     * The name and target are ignored in this stub, unlike the B4X HttpJob, which keeps them as
     * JobName and as the module whose JobDone sub gets the job.
     */
    public String _initialize(BA ba, String name, Object target) throws Exception {
        this.ba = ba;
        return "";
    }

    public String _download(final String link) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    try {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        File.Copy2(in, out);
                        in.close();
                        response = out.toByteArray();
                        _success = true;
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    _success = false;
                }
                ba.raiseEventFromDifferentThread(httpjob.this, null, 0, "jobdone", true, new Object[] {httpjob.this});
            }
        }).start();
        return "";
    }

    public String _getstring() throws Exception {
        return new String(response, StandardCharsets.UTF_8);
    }

    public File.InputStreamWrapper _getinputstream() throws Exception {
        return AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(), new ByteArrayInputStream(response));
    }

    public String _release() throws Exception {
        response = null;
        return "";
    }
}
