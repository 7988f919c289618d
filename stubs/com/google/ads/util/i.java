// Stand-in for the AdMob SDK's named-property bag: each property keeps the value it is given.
package com.google.ads.util;

public class i {

    public static final class b {

        private final Object a;

        public b(i owner, String name, Object value) {
            this.a = value;
        }

        public final Object a() {
            return a;
        }
    }

    public static final class c {

        public c(i owner, String name) {
        }
    }

    public static final class d {

        public d(i owner, String name, Object value) {
        }
    }
}
