/*
 * Holds the app's process-wide database state and opens the connection. _process_globals must run
 * first: it resets the flags, replaces _sql1 with a new SQL object and reads jdbcurl, user and
 * password from the server.properties asset into static fields. _init_server then runs
 * ResumableSub_init_server on main_2.processBA. That sub uses those fields to initialize _sql1
 * with the MariaDB driver and records the outcome in _serveron before handing it back through the
 * returned wrapper.
 */
package com.obdador.qridscanner;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.objects.SQL;

import java.io.StringReader;
import java.util.Properties;

public class starter {
    public static SQL _sql1 = null;
    /**
     * True only after the last connection attempt succeeded; the tests read it to see whether the
     * server was reached.
     */
    public static boolean _serveron = false;
    public static boolean _milogin = false;
    public static boolean _milogout = false;
    public static String _jdbcurl = "";
    public static String _dbuser = "";
    public static String _dbpassword = "";

    public static Class<?> getObject() {
        return starter.class;
    }

    // The server settings ship in the assets as server.properties
    public static String _process_globals() throws Exception {
        Properties _settings = new Properties();
        _sql1 = new SQL();
        _serveron = false;
        _milogin = false;
        _milogout = false;
        _settings.load(new StringReader(File.ReadString(File.getDirAssets(), "server.properties")));
        // A key missing from the file leaves its field null rather than empty.
        _jdbcurl = _settings.getProperty("jdbcurl");
        _dbuser = _settings.getProperty("user");
        _dbpassword = _settings.getProperty("password");
        return "";
    }

    public static Common.ResumableSubWrapper _init_server() throws Exception {
        ResumableSub_init_server rsub = new ResumableSub_init_server(null);
        // resume loops through every state before it returns, so the whole connect attempt,
        // blocking on the connect itself, finishes within this call.
        rsub.resume(main_2.processBA, null);
        return AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }

    // Connects _sql1 to the server and returns whether it could
    public static class ResumableSub_init_server extends BA.ResumableSub {
        public ResumableSub_init_server(starter parent) {
            this.parent = parent;
        }
        starter parent;

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        case 0:
                            this.state = 4;
                            // Setting catchState to 3 before connecting sends a failed Initialize2
                            // to case 3 instead of out of resume, so false is returned rather than
                            // thrown.
                            this.catchState = 3;
                            _sql1.Initialize2("org.mariadb.jdbc.Driver", _jdbcurl, _dbuser, _dbpassword);
                            _serveron = true;
                            break;
                        case 3:
                            this.state = 4;
                            // catchState goes back to 0 so that an exception while logging
                            // propagates instead of looping back here.
                            this.catchState = 0;
                            _serveron = false;
                            Common.LogImpl("1", BA.ObjectToString(Common.LastException(ba)), 0);
                            break;
                        case 4:
                            this.state = -1;
                            this.catchState = 0;
                            Common.ReturnFromResumableSub(this, _serveron);
                            return;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // With no handler armed the exception leaves resume; otherwise the loop
                    // continues at the handler state with the exception kept on ba.
                    if (this.catchState == 0)
                        throw e;
                    this.state = this.catchState;
                    ba.setLastException(e);
                }
            }
        }
    }
}
