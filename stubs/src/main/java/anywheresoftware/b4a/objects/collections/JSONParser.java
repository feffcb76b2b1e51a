// Stand-in for the B4A runtime's JSONParser: JSON text read with the platform's org.json.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import anywheresoftware.b4a.AbsObjectWrapper;

public class JSONParser {
    // Wraps the JSON text
    public static class JSONConverter extends AbsObjectWrapper<String> {
        public Map ToMap() throws Exception {
            JSONObject json = new JSONObject(getObject());
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, json.get(key));
            }
            return AbsObjectWrapper.ConvertToWrapper(new Map(), map);
        }
    }
}
