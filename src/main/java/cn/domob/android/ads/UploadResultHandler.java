/*
 * Handler that turns upload result messages into toasts: what 1 shows a success toast and closes
 * the container task, what 0 shows a failure toast, and other codes are ignored.
 */
package cn.domob.android.ads;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 照片上传结果反馈至客服端<br>
 * 上传照片的结果通过Toast显示至客服端
 */
final class UploadResultHandler extends Handler {
	
	/**
	 * 广告容器
	 */
	final DomobActivity activity;
	
	/**
     * 构造照片上传结果反馈至客服端
	 * @param activity 广告容器
	 */
	UploadResultHandler(DomobActivity activity){
		// The implicit no-argument Handler constructor binds to the calling thread's Looper, so
		// messages are handled on that thread.
		this.activity = activity;
	}


	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			Toast.makeText(activity.context, "照片上传成功", Toast.LENGTH_LONG).show();
			 activity.closeActTask();
			break;
		case 0:
			Toast.makeText(activity.context, "照片上传失败", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
