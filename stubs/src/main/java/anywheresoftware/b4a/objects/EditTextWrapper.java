// Stand-in for the B4A runtime's EditTextWrapper: a single line EditText that can hide its text.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

public class EditTextWrapper extends TextViewWrapper<EditText> {
    @Override
    protected View makeView(Context context) {
        EditText et = new EditText(context);
        et.setSingleLine(true);
        return et;
    }

    public void setPasswordMode(boolean value) {
        getObject().setInputType(InputType.TYPE_CLASS_TEXT | (value ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
    }
}
