// Stand-in for the B4A runtime's B4XViewWrapper: here only ever a panel.
package anywheresoftware.b4a.objects;

public class B4XViewWrapper extends PanelWrapper {
}
