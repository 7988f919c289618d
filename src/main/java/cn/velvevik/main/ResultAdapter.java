package cn.velvevik.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mitetro.lib.DictReader;

/**
 * The whole headword index of one dictionary, one row per entry in index order; the row position
 * is what MyDict.loadEntryAt takes. The name and index are not shown.
 */
final class ResultAdapter extends BaseAdapter {
    final MyDict dict;
    private final Context context;
    private final DictReader reader;

    ResultAdapter(MyDict dict, Context context, DictReader reader, String dictName, int dictIndex) {
        this.dict = dict;
        this.context = context;
        this.reader = reader;
    }

    public final int getCount() {
        return (int)this.reader.getEntryCount();
    }

    public final Object getItem(int position) {
        return this.reader.getEntry(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView)convertView;
        if(view == null) {
            view = (TextView)LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        view.setText(this.reader.getEntry(position));
        return view;
    }
}
