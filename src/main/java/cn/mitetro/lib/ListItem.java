package cn.mitetro.lib;

/**
 * One row of the file chooser. type 0 is "..", 1 a folder, 2 an .mdx file; only type 2 rows are
 * checked.
 */
final class ListItem
{
    String name;
    int type;
    boolean checked;
}
