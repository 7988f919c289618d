package cn.mitetro.lib;

import java.util.List;

/**
 * Plain record for one file-list entry; all fields public and unchecked.
 */
public final class FileEntry
{
    public boolean    hidden;
    public boolean    readable;
    public boolean    selected;

    public DictReader owner;
    public DictReader target;
    public List       children;

    public String     name;
    public String     path;
    
    public boolean    expanded;
    public int        depth;
}
