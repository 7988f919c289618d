package cn.velvevik.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mitetro.lib.ItemInfo;
import cn.mitetro.lib.PreferredNameComparator;

import java.util.ArrayList;

/**
 * The search results grouped by word: the word over its first dictionary's name, with "(n)" when n
 * dictionaries hold it. Only the first groupCount summaries count; the list may hold stale ones.
 */
final class GroupAdapter extends BaseAdapter {
    final MyDict dict;
    private final Context context;
    private ArrayList groups;
    private int groupCount;
    private final int groupIndex;

    GroupAdapter(MyDict dict, Context context, ArrayList groups, int groupCount, int selectedIndex) {
        this.dict = dict;
        this.context = context;
        this.groups = groups;
        this.groupCount = groupCount;
        this.groupIndex = selectedIndex;
    }

    /** The index the adapter was made for; MyDict reuses it only for the same one. */
    final int getGroupIndex() {
        return this.groupIndex;
    }

    final void updateGroups(ArrayList groups, int groupCount) {
        this.groups = groups;
        this.groupCount = groupCount;
        notifyDataSetChanged();
    }

    /** A further search result: a group of its own, reusing a stale summary when there is one. */
    final void addEntry(PreferredNameComparator entry) {
        ItemInfo group;
        if(this.groupCount < this.groups.size()) {
            group = (ItemInfo)this.groups.get(this.groupCount);
        } else {
            group = new ItemInfo();
            this.groups.add(group);
        }
        group.key = entry.word;
        group.name = this.dict.getDictManager().getName(entry.dictIndex);
        group.count = 1;
        this.groupCount++;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.groupCount;
    }

    public final Object getItem(int position) {
        return this.groups.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if(view == null) {
            view = LayoutInflater.from(this.context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ItemInfo group = (ItemInfo)this.groups.get(position);
        ((TextView)view.findViewById(android.R.id.text1)).setText(group.key);
        ((TextView)view.findViewById(android.R.id.text2)).setText(group.count > 1 ? group.name + "(" + group.count + ")" : group.name);
        return view;
    }
}
