/*
 * Mutable holder with public fields for a file's name, path, DictReader objects, extra list and
 * flags; it has no behaviour.
 */
package cn.mitetro.lib;

import java.util.List;

public final class FileEntry
{
    public boolean    hasCss;
    public boolean    hasMdd;
    public boolean    disabled;

    public DictReader reader;
    public DictReader mddReader;
    public List       extraMdds;

    public String     name;
    public String     path;
    
    public boolean    loaded;
    public int        color;
}
