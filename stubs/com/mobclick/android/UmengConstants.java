/*
 * Stand-in for the Mobclick analytics SDK's constants: only the debug switch that the bundled
 * SenderThread reads.
 */
package com.mobclick.android;

final class UmengConstants {

    static boolean testMode = false;
}
