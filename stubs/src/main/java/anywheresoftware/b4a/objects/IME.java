// Stand-in for the B4A runtime's IME: the app only creates one.
package anywheresoftware.b4a.objects;

public class IME {
}
