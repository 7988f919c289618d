// Stand-in for the Adwo SDK's JavaScript bridge: it offers the page no method.
package com.calvidor.adsdk;

final class JsBridge {
}
