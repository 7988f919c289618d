// Stand-in for the Domob SDK's ad view host of the ad records; they only keep a reference to it.
package cn.domob.android.ads;

final class AdViewHost {
}
