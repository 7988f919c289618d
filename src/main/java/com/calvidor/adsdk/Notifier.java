/*
 * Callback type with one no-argument hook, onFinished, for completion.
 */
package com.calvidor.adsdk;

interface Notifier {
	void onFinished();
}
