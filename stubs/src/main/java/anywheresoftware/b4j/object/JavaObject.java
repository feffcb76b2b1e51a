// Stand-in for the B4A JavaObject library: calls a public method of the held object by reflection.
package anywheresoftware.b4j.object;

import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {
    // Holds the activity that is showing
    public void InitializeContext(BA ba) {
        setObject(ba.currentActivity());
    }

    public Object RunMethod(String name, Object[] params) throws Exception {
        int count = params == null ? 0 : params.length;
        for (Method m : getObject().getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == count)
                return m.invoke(getObject(), params);
        }
        throw new NoSuchMethodException(name);
    }
}
