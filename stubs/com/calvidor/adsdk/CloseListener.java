// Stand-in for the Adwo SDK's close callback of the landing page.
package com.calvidor.adsdk;

interface CloseListener {

    void onClose();
}
