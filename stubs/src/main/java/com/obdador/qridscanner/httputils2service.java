// Stand-in for the B4X HttpUtils2 service module: httpjob does its own transfers, so the app only
// runs its process globals, which hold none.
package com.obdador.qridscanner;

public class httputils2service {
    public static String _process_globals() throws Exception {
        return "";
    }
}
