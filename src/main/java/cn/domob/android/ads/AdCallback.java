/*
 * Reports whether loading an AdWebView ended in success or failure.
 */
package cn.domob.android.ads;

interface AdCallback 
{
	public void onSuccess(AdWebView view);
	
	public void onFailure(AdWebView view);
}
