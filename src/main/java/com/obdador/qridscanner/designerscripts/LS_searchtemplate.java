/*
 * Runs the designer script for this layout. It only sets the scale rate to 0.3 and then scales
 * each view in the given map.
 */
package com.obdador.qridscanner.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_searchtemplate {
 
public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues defaultValues, java.util.Map unused, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height , float scale) throws Exception{
// The rate must be set before scaleAll runs so that call uses it.
LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
}
}
