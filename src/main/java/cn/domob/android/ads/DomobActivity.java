/*
 * One activity with several modes, chosen by the integer extra under ACTIVITY_TYPE. It shows an
 * expanded ad page in a dialog, offers a camera-or-album picture picker, shows a notice, or
 * confirms cancelling a download. The picker flow goes from dialog buttons to startCamera or
 * startAlbum. The result then returns through onActivityResult, which matches the request code and
 * starts a background task with this activity. That task relies on the shared
 * uploadDirectory/tempFileName path and on imageUri. Unknown modes finish immediately.
 */
package cn.domob.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.io.File;

public class DomobActivity extends Activity {
	// Activity types
	public static final int TYPE_NONE = 0;
	public static final int TYPE_INSTALL_RECEIVER = 1;
	public static final int TYPE_DOWNLOADER = 2;
	public static final int TYPE_NOTICE = 3;
	public static final int TYPE_EXPAND = 4;
	public static final int TYPE_UPLOAD_PIC = 5;

	// Key of Intent data
	public static final String ACTIVITY_TYPE = "DomobActivityType";

	// Keys for Expand Intent
	public static final String EXPAND_URL = "ex_url";
	public static final String EXPAND_BASE_URL = "ex_base_url";
	public static final String EXPAND_CONTENT = "ex_content";

	// Keys for Notice Intent
	public static final String NOTICE_MESSAGE = "msg";

	// Logger instance.
	static Logger logger = new Logger(DomobActivity.class.getSimpleName());
	
	/**
	 * The activity itself serves as the Context for dialogs, views and the package manager.
	 */
	Context context = this;

	// State for picture upload
	Handler handler;
	/**
	 * Set from the album result just before AlbumSelectTask is started with this activity.
	 */
	Uri imageUri;
	/**
	 * Replaced by the "appId" extra in downloader mode. getStringExtra gives null if that extra is
	 * absent.
	 */
	String appId = "";
	/**
	 * Computed once at class load. The trailing slash lets tempFileName be appended directly,
	 * giving the file path "<external storage>/DomobUploadImgPath/up".
	 */
	static String uploadDirectory = Environment.getExternalStorageDirectory()+"/DomobUploadImgPath/";
	static String tempFileName = "up";
	
	// Returns the file path of a picture selected from the album.
	String getImagePath(Uri uri)
	{
		// Queries the content provider for the "_data" column of the picked item.
		// getColumnIndexOrThrow throws IllegalArgumentException if the provider has no such
		// column.
		Cursor cursor = managedQuery(uri, new String[]{"_data"}, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow("_data");
		cursor.moveToFirst();
		return cursor.getString(columnIndex);
	}
	
	// Removes the temporary picture file and its directory.
	static void deleteUploadFiles()
	{
		// The file is deleted before the directory because File.delete removes a directory only
		// when it is empty.
		File tempFile = new File(uploadDirectory + tempFileName);
		if (tempFile.exists())
		{
			tempFile.delete();
		}
		File directory = new File(uploadDirectory);
		if (directory.exists())
		{
			directory.delete();
		}
	}
	
	// Starts the camera to take a picture; returns false if no camera app can handle it.
	boolean startCamera()
	{
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		// mkdir creates only the last path level, so the external storage root must already exist.
		File directory = new File(uploadDirectory);
		if (!directory.exists())
		{
			directory.mkdir();
		}
		// The "output" extra tells the camera app to write the full picture to the temp file.
		// CameraResultTask then works with that file rather than with data returned in the intent.
		intent.putExtra("output", Uri.fromFile(new File(uploadDirectory + tempFileName)));
		// Checking for a handling activity first avoids the ActivityNotFoundException that
		// startActivityForResult would throw.
		if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
		{
			// 2345 is the request code that onActivityResult matches to the camera branch.
			startActivityForResult(intent, 2345);
			return true;
		}
		return false;
	}
	
	// Opens the album to select a picture; returns false if no app can handle it.
	boolean startAlbum()
	{
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null)
		{
			// 2346 routes the result to the album branch of onActivityResult.
			startActivityForResult(intent, 2346);
			return true;
		}
		return false;
	}
	
	// Camera button of the upload dialog.
	void action()
	{
		// The boolean result is ignored, so with no camera app the button does nothing.
		startCamera();
	}
	
	// After a successful upload: the temporary picture goes and the activity closes.
	void closeActTask()
	{
		deleteUploadFiles();
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
	    // Dispatch goes by request code alone. The camera task starts whatever resultCode the
	    // camera returned.
	    switch (requestCode) 
	    {
	      case 2345:
	    	  logger.debug("update the pic taken");
	       			 CameraResultTask task = new CameraResultTask(this);
	     	   		 task.start();
	   		  break;
	       
	      case 2346:
	    	  logger.debug("update the pic selected");
	    	   // A null result intent, as when the picker returns nothing, leaves imageUri
	    	   // unchanged and starts no task.
	    	   if(data == null)
	    	   {
	    		   logger.debug("album select url is null");
	    		   return;
	    	   }
	    	   imageUri = data.getData();
	    	   AlbumSelectTask albumTask = new AlbumSelectTask(this);
	    	   albumTask.start();
	          break;

	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// A missing extra gives TYPE_NONE, which falls to the default branch and finishes.
		int activityType = getIntent().getIntExtra(ACTIVITY_TYPE, TYPE_NONE);
		
		// Each case calls super.onCreate itself. This lets the install-receiver case apply its
		// dialog theme first.
		switch (activityType) 
		{
		
		case TYPE_EXPAND:
			{
				super.onCreate(savedInstanceState);
				
				// Start loading Expandable.
				logger.info("Reload expandable part in DomobActivity.");
				// Without extras nothing is loaded and no dialog is shown.
				if (getIntent().getExtras() != null) 
				{
					AdWebView exWebView = new AdWebView(context,null, 0);
					Intent intent = getIntent();
					String exUrl = intent.getStringExtra(EXPAND_URL);
					String exBaseUrl = intent.getStringExtra(EXPAND_BASE_URL);
					String exData = intent.getStringExtra(EXPAND_CONTENT);
					
						if (exData != null && exBaseUrl != null) 
						{
							logger.info(String.format("Reload EX with url=%s and data=%s", exBaseUrl, exData));
							exWebView.loadDataWithBaseURL(exBaseUrl, exData, "text/html", "UTF-8", null);
						}
						else if (exUrl != null) 
						{
							logger.info(String.format("Reload EX with url=%s", exUrl));
							exWebView.loadUrl(exUrl);
						}
						else 
						{
							logger.error("Failed to load Expandable without URL or BASE URL and CONTENT.");
							finish();
							// This break leaves the whole switch, skipping the dialog setup below
							// after finish.
							break;
						}
						// Start displaying the Expandable in a dialog.
						Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
						// The dismiss listener receives both this activity and the web view.
						dialog.setOnDismissListener(new ClearViewOnDismissListener(this, exWebView));
						RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						RelativeLayout rootLayout = new RelativeLayout(context);
						rootLayout.setLayoutParams(rootParams);
						// The web view wraps its content and is centered inside a root layout that
						// fills the translucent, title-less dialog.
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						rootLayout.addView(exWebView, layoutParams);
						dialog.setContentView(rootLayout);
						dialog.show();
					}
					break;	
			}
		
		case TYPE_UPLOAD_PIC:
			{
		         super.onCreate(savedInstanceState);        
		         // The handler is created here on the main thread, so it posts to the main looper.
		         // Other modes leave it null.
		         handler = new UploadResultHandler(this);
		         String dialogTitle = "选择方式";
		         String dialogMessage = "选择上传图片的方式";
		         String cameraPickerTitle = "照相获得图片";
		         String albumPickerTitle = "从已有相册中选择";

		          AlertDialog.Builder builder = new AlertDialog.Builder(context);
		          // The negative button opens the album and the positive button starts the camera.
		          builder.setTitle(dialogTitle).setMessage(dialogMessage).setNegativeButton(albumPickerTitle, new AlbumClickListener(this))
		                           .setPositiveButton(cameraPickerTitle,new ActivityActionClickListener(this)).show();
				break;
			}
		
		case TYPE_INSTALL_RECEIVER:
			{	
				// setTheme must come before super.onCreate to take effect. The activity then shows
				// as a dialog with no content of its own.
				setTheme(android.R.style.Theme_Dialog);
				super.onCreate(savedInstanceState);				
				break;
			}
		
		case TYPE_NOTICE:
			{				
				// Show a message dialog if there is an advertisement notification.
				super.onCreate(savedInstanceState);
				if (getIntent().getExtras() != null) 
				{
					// The message comes from the "msg" extra. Its single button's listener
					// receives this activity.
					String msg = getIntent().getStringExtra(NOTICE_MESSAGE);
					new AlertDialog.Builder(context).setMessage(msg)
					.setNegativeButton("确定", new ActivityDismissClickListener(this)).show();	
				}
				break;
			}
			
		case TYPE_DOWNLOADER:
			{
				// Show a confirmation dialog if there is an advertisement downloading
				super.onCreate(savedInstanceState);		
				if (getIntent().getExtras() != null) 
				{
					Intent intent = getIntent();
					String appName = intent.getStringExtra("appName");
					appId = intent.getStringExtra("appId");
					String type = intent.getStringExtra("actType");
					// Only the "typeCancel" action shows a dialog. Checking null first keeps an
					// absent actType from throwing.
					if(null != type && type.equals("typeCancel"))
					{//有广告正在下载时，点击下载显示警告提示窗口
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						// The app name is prefixed to the question. The two buttons get different
						// listeners, both holding this activity.
						builder.setTitle("取消").setMessage(appName+"正在下载是否取消?")
								.setNegativeButton("取消下载",new ActivityCloseClickListener(this))
								.setPositiveButton("继续下载",new ActivityFinishClickListener(this)).show();
					}
				}
				break;
			}
		
		default:
		{
			// This is reached without calling super.onCreate.
			finish();
			break;
		}
		}
	}
	
}
