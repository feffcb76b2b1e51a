// Stand-in for the B4X XUI Views utilities module: the app only runs its process globals, which hold none.
package com.obdador.qridscanner;

public class xuiviewsutils {
    public static String _process_globals() throws Exception {
        return "";
    }
}
