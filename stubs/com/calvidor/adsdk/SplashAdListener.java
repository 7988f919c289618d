// Stand-in for the Adwo SDK's splash ad listener; no callback of it is called.
package com.calvidor.adsdk;

public interface SplashAdListener {
}
