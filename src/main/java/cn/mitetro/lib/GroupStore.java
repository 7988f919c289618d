package cn.mitetro.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Labels: named sets of enabled dictionaries, kept by path and sorted by name, so a slot is a
 * position in getNames. Stored in the "Config" preferences as sum, name<i>, num<i> and
 * path<i>_<j>.
 */
public final class GroupStore
{
    private final Context context;
    private List groups = new ArrayList();

    public GroupStore(Context context)
    {
        this.context = context;
    }

    public final void load()
    {
        SharedPreferences prefs = context.getSharedPreferences("Config", 0);
        groups.clear();
        int sum = prefs.getInt("sum", 0);
        for (int i = 0; i < sum; i++)
        {
            NameComparator group = new NameComparator();
            group.name = prefs.getString("name" + i, "");
            group.items = new ArrayList();
            int num = prefs.getInt("num" + i, 0);
            for (int j = 0; j < num; j++)
                group.items.add(prefs.getString("path" + i + "_" + j, ""));
            groups.add(group);
        }
    }

    public final void save()
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("Config", 0).edit();
        editor.clear();
        editor.putInt("sum", groups.size());
        for (int i = 0; i < groups.size(); i++)
        {
            NameComparator group = (NameComparator) groups.get(i);
            editor.putString("name" + i, group.name);
            editor.putInt("num" + i, group.items.size());
            for (int j = 0; j < group.items.size(); j++)
                editor.putString("path" + i + "_" + j, (String) group.items.get(j));
        }
        editor.commit();
    }

    /**
     * Returns null when there are no labels.
     */
    public final List getNames()
    {
        if (groups.size() == 0)
            return null;
        List names = new ArrayList();
        for (int i = 0; i < groups.size(); i++)
            names.add(((NameComparator) groups.get(i)).name);
        return names;
    }

    /**
     * Adds a label holding the enabled entries; a label of the same name is replaced.
     */
    public final void addGroup(String name, List entries)
    {
        NameComparator group = new NameComparator();
        group.name = name;
        group.items = new ArrayList();
        for (int i = groups.size() - 1; i >= 0; i--)
        {
            if (((NameComparator) groups.get(i)).name.equals(name))
                groups.remove(i);
        }
        groups.add(group);
        Collections.sort(groups, group);
        addToGroup(groups.indexOf(group), entries);
    }

    /**
     * Adds the enabled entries not yet in the label of that slot. False when there is no such
     * slot.
     */
    public final boolean addToGroup(int slot, List entries)
    {
        if (slot < 0 || slot >= groups.size())
            return false;
        List paths = ((NameComparator) groups.get(slot)).items;
        for (int i = 0; i < entries.size(); i++)
        {
            FileEntry fe = (FileEntry) entries.get(i);
            if (!fe.disabled && !paths.contains(fe.path))
                paths.add(fe.path);
        }
        save();
        return true;
    }

    public final boolean removeGroup(int slot)
    {
        if (slot < 0 || slot >= groups.size())
            return false;
        groups.remove(slot);
        save();
        return true;
    }

    /**
     * Enables exactly the entries the label of that slot holds and disables the rest. False when
     * there is no such slot.
     */
    public final boolean loadConfig(int slot, ArrayList entries)
    {
        if (slot < 0 || slot >= groups.size())
            return false;
        List paths = ((NameComparator) groups.get(slot)).items;
        for (int i = 0; i < entries.size(); i++)
        {
            FileEntry fe = (FileEntry) entries.get(i);
            fe.disabled = !paths.contains(fe.path);
        }
        return true;
    }
}
