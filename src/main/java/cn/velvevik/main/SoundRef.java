package cn.velvevik.main;

import cn.mitetro.lib.ItemInfo;

/** A sound resource of the shown entry, with the dictionary it came from. */
final class SoundRef {
    int dictIndex;
    ItemInfo item;
}
