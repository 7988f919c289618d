package cn.mitetro.lib;

/**
 * 剪贴板监听线程: polls the clipboard every 500 ms until stopped. New text (not null, not empty,
 * not the last text seen) becomes initialText and, while RunService is on, opens the float window.
 */
final class WatcherThread extends Thread {
	final Dicts service;
	/** Set by stopMonitor from another thread. */
	volatile boolean stopped = false;

	WatcherThread(Dicts service) {
		this.service = service;
	}

	@Override
	public final void run() {
		while (!stopped) {
			try {
				sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String text = service.getClipboardText();
			if (stopped || text == null || text.length() == 0 || text.equals(service.initialText)) {
				continue;
			}
			service.initialText = text;
			if (service.isRunServiceEnabled()) {
				service.openFloatWindow(text);
			}
		}
	}
}
