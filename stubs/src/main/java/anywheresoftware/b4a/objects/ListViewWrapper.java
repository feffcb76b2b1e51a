// Stand-in for the B4A runtime's ListViewWrapper: single line rows styled like SingleLineLayout.Label;
// a tap raises eventName_itemclick (position, the row's text).
package anywheresoftware.b4a.objects;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class ListViewWrapper extends ViewWrapper<ListView> {
    private final ArrayList<CharSequence> items = new ArrayList<CharSequence>();
    private SingleLineLayout singleLineLayout;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView template = getSingleLineLayout().Label.getObject();
            TextView row = new TextView(parent.getContext());
            row.setTextColor(template.getTextColors());
            row.setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize());
            row.setGravity(template.getGravity());
            row.setMinHeight(Common.DipToCurrent(50));
            row.setPadding(Common.DipToCurrent(10), 0, 0, 0);
            row.setText(items.get(position));
            return row;
        }
    };

    public static class SingleLineLayout {
        public LabelWrapper Label;
    }

    @Override
    public void innerInitialize(final BA ba, final String eventName) {
        super.innerInitialize(ba, eventName);
        getObject().setAdapter(adapter);
        // Only ItemClick is raised in this stub; B4A's ListView also raises ItemLongClick.
        getObject().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ba.raiseEvent(getObject(), eventName + "_itemclick", position, items.get(position));
            }
        });
    }

    public SingleLineLayout getSingleLineLayout() {
        if (singleLineLayout == null) {
            TextView label = new TextView(getObject().getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            label.setGravity(Gravity.CENTER_VERTICAL);
            singleLineLayout = new SingleLineLayout();
            singleLineLayout.Label = AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), label);
        }
        return singleLineLayout;
    }

    public void Clear() {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    public void AddSingleLine(CharSequence text) {
        items.add(text);
        adapter.notifyDataSetChanged();
    }
}
