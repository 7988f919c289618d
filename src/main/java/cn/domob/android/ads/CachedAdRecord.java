/*
 * Ad record that adds image URL, text, size and an expiry time; its type defaults to "s", like the
 * base kind.
 */
package cn.domob.android.ads;

final class CachedAdRecord extends AdRecord {

    final AdViewHost sourceView;
    String type;
    String imageUrl;
    String adText;
    long expireTime;
    int width;
    int height;

    CachedAdRecord(AdViewHost sourceView) {
        
        super(sourceView);
        this.type = "s";
        this.sourceView = sourceView;
    }
}
