/*
 * Runs the designer script for this layout. It sets a scale rate, scales every view in the map,
 * then replaces the height of the view keyed "actoolbarlight1" using the screen size and
 * orientation.
 */
package com.obdador.qridscanner.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

public class LS_layout1 {
 
public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues defaultValues, java.util.Map unused, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height , float scale) throws Exception{
// The rate is set before scaleAll so that call scales with it.
LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
// Toolbar height: tall on large screens, otherwise by orientation
if (anywheresoftware.b4a.keywords.LayoutBuilder.getScreenSize()>6.5) { 
// Heights are dips times scale, truncated to int; with scale 1.5 this gives 96 pixels.
views.get("actoolbarlight1").vw.setHeight((int)((64d)*scale));
 }else 
{ 
if (anywheresoftware.b4a.keywords.LayoutBuilder.isPortrait()) { 
views.get("actoolbarlight1").vw.setHeight((int)((56d)*scale));
 }else {
views.get("actoolbarlight1").vw.setHeight((int)((48d)*scale));
 }}
}
}
