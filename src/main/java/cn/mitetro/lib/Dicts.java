/*
 * An Android service that publishes itself in a static field and can watch the clipboard with a
 * WatcherThread. The watcher runs when the "RunService" preference is on. startMonitor records the
 * current clipboard text as initialText before it starts the thread. stopMonitor sets the thread's
 * stopped flag and waits for it to exit.
 */
package cn.mitetro.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;

import cn.velvevik.main.FloatActivity;

// 服务程序类
public class Dicts extends Service {
	/**
	 * Assigned in onCreate.
	 */
	public static Dicts instance = null;	// 实例
	/** 剪贴板管理器 */
	ClipboardManager clipboard = null;
	/** 监听线程 */
	private WatcherThread worker = null;
	/** 初始文本 */
	String initialText = null;
	/** 服务绑定接口 */
	private OwnerBinder binder = new OwnerBinder(this);

	/** 设置剪贴板文本 */
	void setClipboardText(String text) {
		try {
			clipboard.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 打开浮动查询窗口 */
	void openFloatWindow(String query) {
		Intent intent = new Intent(getApplicationContext(), FloatActivity.class);
		// The service has no activity task of its own, so NEW_TASK is required.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_QUERY", query);
		startActivity(intent);
	}
	
	/** 是否启用剪贴板监听服务 */
	final boolean isRunServiceEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("RunService", false);
	}
	
	/** 获取剪贴板文本 */
	final String getClipboardText() {
		// Returns null both for an empty clipboard and on any exception.
		try {
			CharSequence str = clipboard.getText();
			if (str == null) {
				return null;
			} else {
				return str.toString();
			}
		} catch (Exception e) {
			return null;
		}
	}
	/** 开始剪贴板监听 */
	public final void startMonitor() {
		// The null check prevents a second watcher thread.
		if (this.worker == null) {
			this.initialText = this.getClipboardText();
			this.worker = new WatcherThread(this);
			this.worker.start();
		}
	}
	/** 停止剪贴板监听 */
	public final void stopMonitor() {
		if (this.worker != null) {
			this.worker.stopped = true;
			try {
				// This blocks the caller until the thread exits; on interruption the worker is
				// still cleared.
				this.worker.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.worker = null;
		}
	}
	
	/** 返回服务绑定接口 */
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	/** Service被创建时调用 */
	@Override
	public void onCreate() {
		Dicts.instance = this;
		// The clipboard must be set before startMonitor, because getClipboardText reads it.
		if (clipboard == null) clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		if (isRunServiceEnabled()) startMonitor();
		super.onCreate();
	}
	
	/** Service被终止时调用 */
	@Override
	public void onDestroy() {
		stopMonitor();
		super.onDestroy();
	}
}
