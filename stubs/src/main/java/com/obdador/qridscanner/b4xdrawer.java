// Stand-in for the B4X B4XDrawer module: a centre panel over the whole parent and a left panel of the
// given width, shown over it while the drawer is open.
package com.obdador.qridscanner;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;

public class b4xdrawer {
    public B4XViewWrapper _mcenterpanel = null;
    public B4XViewWrapper _mleftpanel = null;
    public boolean _mleftopen = false;

    public String _initialize(BA ba, Object callback, String eventName, B4XViewWrapper parent, int leftPanelWidth) throws Exception {
        _mcenterpanel = new B4XViewWrapper();
        _mcenterpanel.Initialize(ba, "");
        parent.AddView(_mcenterpanel.getObject(), 0, 0, parent.getWidth(), parent.getHeight());
        _mleftpanel = new B4XViewWrapper();
        _mleftpanel.Initialize(ba, "");
        parent.AddView(_mleftpanel.getObject(), 0, 0, leftPanelWidth, parent.getHeight());
        _setleftopen(false);
        return "";
    }

    public B4XViewWrapper _getcenterpanel() throws Exception {
        return _mcenterpanel;
    }

    public B4XViewWrapper _getleftpanel() throws Exception {
        return _mleftpanel;
    }

    public boolean _getleftopen() throws Exception {
        return _mleftopen;
    }

    public String _setleftopen(boolean b) throws Exception {
        _mleftopen = b;
        _mleftpanel.setVisible(b);
        if (b)
            _mleftpanel.BringToFront();
        return "";
    }
}
