/*
 * Runs the designer script for this layout. It sets a scale rate of 0.3 and then scales every view
 * in the map, with no changes to single views.
 */
package com.obdador.qridscanner.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_left1 {
 
public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues defaultValues, java.util.Map unused, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height , float scale) throws Exception{
// The rate comes first so scaleAll uses it.
LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
}
}
