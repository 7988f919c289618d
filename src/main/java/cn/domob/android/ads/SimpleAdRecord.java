/*
 * Ad record that adds only a second reference to its host view.
 */
package cn.domob.android.ads;

final class SimpleAdRecord extends AdRecord {

    final AdViewHost hostView;

    SimpleAdRecord(AdViewHost adHost) {
        super(adHost);
        hostView = adHost;
    }
}
