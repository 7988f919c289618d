/*
 * Builds a full-screen ad view: a WebView fills a RelativeLayout, with a bottom bar of arrow, rec
 * and close buttons that stays hidden until showBottomLayout runs. The constructor wires the web
 * clients, an entry animation chosen by inoutEffect, and the touch path (WebView touch to
 * GestureTouchListener to gestureDetector to onFling), where horizontal swipes move back or
 * forward in history. downloadApk and downloadImage block on HTTP, save the file under an adwo
 * folder in external storage and post a notification whose tap opens it. Both share the
 * downloading flag, the single notification and id 0, so one download runs at a time per view and
 * the newest notice replaces the last.
 */
package com.calvidor.adsdk;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class AdBannerView extends FrameLayout implements OnGestureListener {

	/**
	 * Set in the constructor and used by both download methods to post their completion notice.
	 */
	NotificationManager notificationManager;

	/**
	 * Package-private so the listener classes can reach them; UrlClickListener checks its clicked
	 * view against recButton.
	 */
	Button rightArrowButton;
	Button leftArrowButton;
	Button recButton;
	private Button doneButton;

	/**
	 * Set to GONE at the end of the constructor; showBottomLayout makes it visible and adds the
	 * rec and done containers.
	 */
	private LinearLayout bottomLayout;
	/**
	 * Both containers are built in the constructor but attached to bottomLayout only in
	 * showBottomLayout.
	 */
	private LinearLayout recContainer;
	private LinearLayout doneContainer;

	private RelativeLayout rootLayout;
	/**
	 * Read directly by BackClickListener, UrlClickListener and onFling.
	 */
	protected WebView webView;

	private Drawable rightArrowDrawable;
	private Drawable leftArrowDrawable;
	private Drawable recDrawable;

	/**
	 * Weak, so this view does not keep the activity alive; getActivity and CloseClickListener can
	 * get null once it is collected.
	 */
	WeakReference activityRef;
	/**
	 * Address that the rec button loads; a null or empty value also keeps the rec container out of
	 * the bottom bar.
	 */
	private String url;
	private String homeUrl = null;
	CloseListener callback;
	/**
	 * Static, so each new instance overwrites it with its own WebView's user agent; both downloads
	 * send it as the User-Agent header.
	 */
	static String userAgent;
	GestureDetector gestureDetector = null;

	/**
	 * One instance, reused: each finished download fills in its text and tap intent and posts it
	 * again.
	 */
	Notification notification = null;
	/**
	 * Volatile so a change on one thread is seen by the other; it is set inside a synchronized
	 * check and cleared in each download's finally block.
	 */
	volatile boolean downloading = false;

	/**
	 * inScreen scales the padding, duration is the entry animation length in ms, shouldReLocation
	 * moves the web view below view 100, shouldShowButton arms the arrows at once, and
	 * shouldTransparent picks a clear or white background.
	 */
	AdBannerView(Activity context, int inScreen, long duration,
			String inoutEffect, boolean shouldReLocation,
			boolean shouldShowButton, boolean shouldTransparent) {
		super(context);
		new DismissHandler(this);
		activityRef = new WeakReference(context);
		setId(15062);
		final Activity activity = (Activity) activityRef.get();
		if (null == activity) {
			return;
		}
		notificationManager = (NotificationManager) activity
				.getSystemService("notification");
		// Only the icon, ticker text and sound are set here; the text shown and the tap intent are
		// added when a download completes.
		notification = new Notification(
				android.R.drawable.ic_popup_reminder, "程序下载完成",
				System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;
		activity.setTheme(android.R.style.Theme_Translucent_NoTitleBar);

		// ViewGroups skip onDraw by default; this turns it back on for this FrameLayout.
		setWillNotDraw(false);

		float scale = activity.getResources().getDisplayMetrics().density;
		// Same padding on all four sides; for example density 1.5 and inScreen 80 give 0.0625 ×
		// 1.5 × 80 = 7.5, cut to 7 px.
		int distanceFromEdges = (int) (0.0625f * scale * inScreen);
		setPadding(distanceFromEdges, distanceFromEdges, distanceFromEdges,
				distanceFromEdges);

		this.rootLayout = new RelativeLayout(activity);
		this.rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		this.webView = new WebView(activity);
		this.webView.setId(200);
		RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.webView.setLayoutParams(webViewLayoutParams);
		this.webView.setWebViewClient(new PageLoadClient(this));
		this.webView.setWebChromeClient(new ChromeClient(this));
		// Below API 17 a page's scripts reach every method of the bridge, getClass() included
		if (Build.VERSION.SDK_INT >= 17) {
			this.webView.addJavascriptInterface(new JsBridge(), "interface");
		}
		this.webView.requestFocusFromTouch();
		this.webView.requestFocusFromTouch();
		// This view is the listener; the detector must be assigned before the touch listener
		// below, which reads it on every touch.
		this.gestureDetector = new GestureDetector(this);
		this.webView.setOnTouchListener(new GestureTouchListener(this));
		CookieManager.getInstance().setAcceptCookie(true);

		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		// Older platforms let a file: page read any file, so file access takes the same limit
		webSettings.setAllowFileAccess(Build.VERSION.SDK_INT >= 17);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginsEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setLightTouchEnabled(true);
		// Captured after settings are read so downloads present the same user agent as this
		// WebView.
		userAgent = webSettings.getUserAgentString();
		if (shouldReLocation) {
			// place the web view below the view with id 100
			webViewLayoutParams.addRule(RelativeLayout.BELOW, 100);
		}
		rootLayout.addView(this.webView);

		if (!shouldTransparent) {
			// opaque ad
			this.webView.setBackgroundColor(Color.WHITE);
			rootLayout.setBackgroundColor(Color.WHITE);
		} else {
			this.webView.setBackgroundColor(Color.TRANSPARENT);
			rootLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		this.bottomLayout = new LinearLayout(activity);
		AssetManager assetManager = activity.getAssets();
		doneButton = new Button(activity);
		// Each asset falls back on IOException: the done button gets the system delete icon and
		// the bar gets light gray.
		try {
			InputStream doneButtonBgIs = assetManager.open("adwo_done.png");
			Drawable doneButtonBgDrawable = Drawable.createFromStream(
					doneButtonBgIs, "adwo_done.png");
			doneButton.setBackgroundDrawable(doneButtonBgDrawable);
			doneButtonBgIs.close();
		} catch (IOException e) {
			e.printStackTrace();
			doneButton.setBackgroundResource(android.R.drawable.ic_delete);
		}
		try {
			InputStream bottomLayoutBgIs = assetManager.open("adwo_bg.png");
			Drawable bottomLayoutBgDrawable = Drawable.createFromStream(
					bottomLayoutBgIs, "adwo_bg.png");
			bottomLayout.setBackgroundDrawable(bottomLayoutBgDrawable);
			bottomLayoutBgIs.close();
		} catch (IOException e) {
			e.printStackTrace();
			bottomLayout.setBackgroundColor(Color.LTGRAY);
		}
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (44.0f * scale));
		bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomLayout.setId(300);
		// The arrow drawable must be loaded before initRightArrow runs, or that method falls back
		// to the system minus icon.
		rightArrowButton = new Button(activity);
		try {
			InputStream rightButtonBgIs = assetManager.open("adwo_right_arrow.png");
			rightArrowDrawable = Drawable.createFromStream(
					rightButtonBgIs, "adwo_right_arrow.png");
			rightButtonBgIs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		initRightArrow(shouldShowButton);

		recButton = new Button(activity);
		try {
			InputStream recButtonBgIs = assetManager.open("adwo_rec.png");
			recDrawable = Drawable.createFromStream(recButtonBgIs,
					"adwo_rec.png");
			recButton.setBackgroundDrawable(recDrawable);
			recButtonBgIs.close();
		} catch (IOException e) {
			// Unlike the arrows, the rec button gets its background right here, with a system star
			// as fallback.
			recButton
					.setBackgroundResource(android.R.drawable.star_on);
			e.printStackTrace();
		}

		leftArrowButton = new Button(activity);
		try {
			InputStream leftButtonBgIs = assetManager.open("adwo_left_arrow.png");
			leftArrowDrawable = Drawable.createFromStream(
					leftButtonBgIs, "adwo_left_arrow.png");
			leftButtonBgIs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Same order rule as the right arrow: drawable first, then initLeftArrow, which falls back
		// to the plus icon.
		initLeftArrow(shouldShowButton);

		// One params object shared by all six containers; weight 1 gives each an equal share of
		// the bar's width.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayoutParams.weight = 1.0f;
		linearLayoutParams.gravity = Gravity.CENTER;

		LinearLayout rightLayoutEmpty = new LinearLayout(activity);
		LinearLayout recLayout = new LinearLayout(activity);
		LinearLayout rightLayout = new LinearLayout(activity);
		LinearLayout leftLayout = new LinearLayout(activity);
		recContainer = new LinearLayout(activity);
		doneContainer = new LinearLayout(activity);

		rightLayoutEmpty.setLayoutParams(linearLayoutParams);
		recLayout.setLayoutParams(linearLayoutParams);
		rightLayout.setLayoutParams(linearLayoutParams);
		leftLayout.setLayoutParams(linearLayoutParams);
		recContainer.setLayoutParams(linearLayoutParams);
		doneContainer.setLayoutParams(linearLayoutParams);

		rightLayoutEmpty.setGravity(Gravity.CENTER);
		recLayout.setGravity(Gravity.CENTER);
		rightLayout.setGravity(Gravity.CENTER);
		leftLayout.setGravity(Gravity.CENTER);
		recContainer.setGravity(Gravity.CENTER);
		doneContainer.setGravity(Gravity.CENTER);

		// Arrow buttons are 35 × 32 dp, rec is 35 × 35 dp, done is 54 × 35 dp, each centred in its
		// container.
		leftLayout.addView(leftArrowButton, new LinearLayout.LayoutParams(
				(int) (35.0f * scale), (int) (32.0f * scale)));
		rightLayout.addView(rightArrowButton, new LinearLayout.LayoutParams(
				(int) (35.0f * scale), (int) (32.0f * scale)));
		recContainer.addView(recButton, new LinearLayout.LayoutParams(
				(int) (35.0f * scale), (int) (35.0f * scale)));
		doneContainer.addView(doneButton, new LinearLayout.LayoutParams(
				(int) (54.0f * scale), (int) (35.0f * scale)));

		// Only the arrows go in now; showBottomLayout appends rec (when url is set) and done,
		// giving left, right, rec, done.
		bottomLayout.addView(leftLayout);
		bottomLayout.addView(rightLayout);

		recButton.setOnClickListener(new UrlClickListener(this));
		// initRightArrow and initLeftArrow set background, listener and enabled state but not
		// visibility.
		this.leftArrowButton.setVisibility(View.INVISIBLE);
		this.rightArrowButton.setVisibility(View.INVISIBLE);
		this.rootLayout.addView(bottomLayout, bottomLayoutParams);
		addView(this.rootLayout);

		// A null effect falls back to the top-to-bottom slide.
		if (null == inoutEffect) {
			inoutEffect = "toptobottom";
		}
		// "toptobottom" slides in from one own height above; "explode" scales X from 1.1 to 0.9
		// and Y from 0.1 to 0.9 about the centre; any other value slides up from one own height
		// below.
		if (inoutEffect.equals("toptobottom")) {
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(duration);
			translateAnimation.setAnimationListener(new SlideInListener());
			startAnimation(translateAnimation);
		} else if (inoutEffect.equals("explode")) {
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 0.9f,
					0.1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(duration);
			scaleAnimation.setAnimationListener(new ScaleEndListener());
			startAnimation(scaleAnimation);
		} else {
			TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(duration);
			translateAnimation.setAnimationListener(new SlideOutListener());
			startAnimation(translateAnimation);
		}
		// The bar is hidden last, after all children and the animation are set up.
		this.bottomLayout.setVisibility(View.GONE);
	}

	/**
	 * With shouldShowButton false the button keeps its default look and has no listener until
	 * showBottomLayout calls this with true.
	 */
	private void initRightArrow(boolean shouldShowButton) {
		if (null == this.rightArrowButton) {
			return;
		}

		if (!shouldShowButton) {
			return;
		}

		Drawable drawable = this.rightArrowDrawable;
		if (null == drawable) {
			this.rightArrowButton
					.setBackgroundResource(android.R.drawable.btn_minus);
		} else {
			this.rightArrowButton.setBackgroundDrawable(drawable);
		}

		// The listener is attached here only, so a button never armed by this method does nothing
		// on click.
		this.rightArrowButton.setOnClickListener(new RightArrowClickListener(
				this));
		this.rightArrowButton.setEnabled(true);
	}

	/**
	 * Mirrors initRightArrow, but its click steps the web view back through BackClickListener.
	 */
	private void initLeftArrow(boolean shouldShowButton) {
		if (null == this.leftArrowButton) {
			return;
		}

		if (!shouldShowButton) {
			return;
		}

		Drawable drawable = this.leftArrowDrawable;
		if (null == drawable) {
			this.leftArrowButton
					.setBackgroundResource(android.R.drawable.btn_plus);
		} else {
			this.leftArrowButton.setBackgroundDrawable(drawable);
		}

		this.leftArrowButton.setOnClickListener(new BackClickListener(this));
		this.leftArrowButton.setEnabled(true);
	}

	/**
	 * Returns true only for HTTP 200; any other status, a malformed URL or an IO failure gives
	 * false. It blocks for up to the timeout on connect and again on read, so call it off the UI
	 * thread.
	 */
	public static boolean isUrlReachable(String urlStr) {

		HttpURLConnection urlConn = null;

		int statusCode = -1;
		URL url;
		try {
			url = new URL(urlStr);

			try {
				// HttpURLConnection follows same-protocol redirects by default, so a redirect that
				// ends in 200 counts as reachable.
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout(MediaUtil.readTimeout);
				urlConn.setReadTimeout(MediaUtil.readTimeout);

				urlConn.connect();
				statusCode = urlConn.getResponseCode();

				if (statusCode == HttpURLConnection.HTTP_OK) {
					return true;
				} else {
					return false;
				}

			} catch (MalformedURLException e) {
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				// Disconnect runs on every path, including the early returns inside the try.
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}

		} catch (MalformedURLException e) {
			return false;
		}

	}

	public final String getUrl() {
		return this.url;
	}

	public final void setCallback(CloseListener callback) {
		this.callback = callback;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Blocks on network and file I/O, so it must run off the UI thread; the start toast alone is
	 * posted back to the UI thread.
	 */
	final void downloadApk(final String url, final Activity activity) {

		String apkName = url.substring(url.lastIndexOf("/") + 1);

		String state = Environment.getExternalStorageState();
		// Without mounted external storage nothing is downloaded and only an error is logged.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.e("Adwo SDK", "ExternalStorageState = " + state);

		} else {

			// Posted before the busy check, so a call made during another download still shows
			// this toast, then returns.
			activity.runOnUiThread(new DownloadStartToast(activity, apkName));

			// Check and set happen under one lock so two threads cannot both start; the finally
			// below clears the flag on every outcome, failures included.
			synchronized (this) {
				if (downloading) {
					return;
				}
				downloading = true;
			}

			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader("User-Agent", userAgent);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Any status other than 200 leaves no file and no notification.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					InputStream inStream = httpResponse.getEntity()
							.getContent();

					// Saves under the app's own external files directory; mkdir creates only the
					// last level, adwo.
					File file = new File(activity
							.getExternalFilesDir(null) + "/adwo/");
					if (!file.exists()) {
						file.mkdir();
					}

					file = new File(activity.getExternalFilesDir(null)
							+ "/adwo/", apkName);

					// An existing file of the same name is reused and FileOutputStream truncates
					// it, so a repeat download overwrites it.
					if (file.exists() || file.createNewFile()) {

						FileOutputStream out = new FileOutputStream(file);
						try {
							// Copies one byte per read; the finally closes both streams even when
							// a read or write throws.
							int oneByte = 0;
							while ((oneByte = inStream.read()) != -1) {
								out.write(oneByte);
							}
						} finally {
							inStream.close();
							out.close();
						}
						Uri uri = Uri.fromFile(file);
						// The package-archive type makes the VIEW intent open the installer;
						// NEW_TASK lets it start from the notification, outside any task.
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(uri,
								"application/vnd.android.package-archive");
						// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending
						// intent, so the notice opens only the newest file.
						PendingIntent pendingIntent = PendingIntent
								.getActivity(activity, 0, intent,
										PendingIntent.FLAG_CANCEL_CURRENT);
						if (notification != null && pendingIntent != null) {
							notification
									.setLatestEventInfo(activity, apkName
											+ "下载完成", apkName
											+ "下载完成,请安装使用", pendingIntent);
						}
						// Id 0 is shared with downloadImage, so each completion replaces the
						// previous notice.
						notificationManager.notify(0, notification);

					}

				}
			} catch (IOException e) {
				e.printStackTrace();

			} catch (Exception ex) {

			} finally {
				downloading = false;
			}

		}

	}

	/**
	 * Same flow and shared busy flag as downloadApk, so an image and an APK cannot download at
	 * once on one view. Files go to the storage root's adwo folder instead of app storage.
	 */
	final void downloadImage(final String url, final Activity activity) {

		String imageName = url.substring(url.lastIndexOf("/") + 1);

		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Log.e("Adwo SDK", "ExternalStorageState = " + state);

		} else {

			activity.runOnUiThread(new DownloadStartNotice(activity, imageName));

			synchronized (this) {
				if (downloading) {
					return;
				}
				downloading = true;
			}

			try {

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				httpGet.setHeader("User-Agent", userAgent);

				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					InputStream inStream = httpResponse.getEntity()
							.getContent();

					File file = new File(Environment
							.getExternalStorageDirectory() + "/adwo/");
					if (!file.exists()) {
						file.mkdir();
					}

					file = new File(Environment.getExternalStorageDirectory()
							+ "/adwo/", imageName);

					if (file.exists() || file.createNewFile()) {

						FileOutputStream out = new FileOutputStream(file);
						try {
							int oneByte = 0;
							while ((oneByte = inStream.read()) != -1) {
								out.write(oneByte);
							}
						} finally {
							inStream.close();
							out.close();
						}
						Uri uri = Uri.fromFile(file);
						Intent intent = new Intent("android.intent.action.VIEW");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Type comes from the lower-cased extension: ".bmp" and ".gif" get their
						// own types, anything else (".PNG" included) is sent as image/jpeg.
						if (imageName.toLowerCase().endsWith(".bmp")) {
							intent.setDataAndType(uri, "image/bmp");
						} else if (imageName.toLowerCase().endsWith(".gif")) {
							intent.setDataAndType(uri, "image/gif");
						} else {
							intent.setDataAndType(uri, "image/jpeg");
						}
						PendingIntent pendingIntent = PendingIntent
								.getActivity(activity, 0, intent,
										PendingIntent.FLAG_CANCEL_CURRENT);
						if (notification != null && pendingIntent != null) {
							notification
									.setLatestEventInfo(activity, imageName
											+ "下载完成", imageName
											+ "下载完成,请安装使用", pendingIntent);
						}
						notificationManager.notify(0, notification);

					}

				}
			} catch (IOException e) {
				e.printStackTrace();

			} catch (Exception ex) {

			} finally {
				downloading = false;
			}

		}

	}

	public final String getHomeUrl() {
		return homeUrl;
	}

	public final void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	/**
	 * Attaches the close handler each time it runs; with no done button it does nothing.
	 */
	protected final void showDoneButton() {
		if (null == this.doneButton) {
			return;
		}
		this.doneButton.setVisibility(View.VISIBLE);
		this.doneButton.setOnClickListener(new CloseClickListener(this));
		this.doneButton.setEnabled(true);
	}

	/**
	 * May return null once the activity has been collected.
	 */
	final Activity getActivity() {

		return (Activity) activityRef.get();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect(canvas.getClipBounds());
		rect.inset(0, 0);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	/**
	 * Each call starts a fresh thread, so repeated calls run side by side and rely on the
	 * downloading flag.
	 */
	final void downloadApkInBackground(final String url) {
		new Thread(new ApkDownloadTask(this, url)).start();
	}

	final void downloadFileInBackground(final String url) {
		new Thread(new ImageDownloadTask(this, url)).start();
	}

	/**
	 * Call it at most once: it appends the containers on every call, and Android lets a view have
	 * only one parent.
	 */
	protected final void showBottomLayout() {
		if (this.bottomLayout == null) {
			return;
		}

		this.bottomLayout.setVisibility(View.VISIBLE);
		// The rec container is added only when a non-empty url is set, so with no url the bar
		// shows just the arrows and done.
		if (this.url != null && this.url.length() != 0) {
			bottomLayout.addView(recContainer);
		}
		bottomLayout.addView(doneContainer);
		// Slides the bar up from one own height below over 300 ms.
		TranslateAnimation slideUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideUpAnimation.setDuration(300L);
		slideUpAnimation.setAnimationListener(new BottomBarShowListener());
		this.bottomLayout.startAnimation(slideUpAnimation);
		this.showDoneButton();
		// Arms both arrows with true, whatever shouldShowButton was at construction.
		initRightArrow(true);
		initLeftArrow(true);
	}

	/**
	 * Returning false here and in the other callbacks makes the touch listener mostly return
	 * false, so the WebView still scrolls and follows links.
	 */
	public final boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// A fling needs over 120 px of horizontal travel and over 200 px/s; for example x from 400
		// to 250 at −900 px/s steps back, and the reverse steps forward.
		if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
			webView.goBack();

		} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
			webView.goForward();

		}

		return false;
	}

	public final void onLongPress(MotionEvent e) {
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	public final void onShowPress(MotionEvent e) {
	}

	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
