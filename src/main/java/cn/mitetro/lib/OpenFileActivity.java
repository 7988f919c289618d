/*
 * An activity that browses folders from the SD card root and lists subfolders and .mdx files
 * through a FileAdapter. The user checks entries, and their paths are returned as the "file" extra
 * with RESULT_OK. populateList rebuilds the adapter for a directory, and the back key walks up to
 * the parent. The button panel is hidden on every new listing and shown after select-all.
 */
package cn.mitetro.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.velvevik.main.FileListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenFileActivity extends Activity {
	
	private Button selectButton;
	private Button cancelButton;
	private ListView listView;
	
	private String rootPath = DictManager.getSdcardRoot() + "/";
	/**
	 * This is the directory on display. populateList takes its base path from this field, not from
	 * its argument, so callers must update it first.
	 */
	File currentDir = new File(rootPath);
	
	FileAdapter adapter; // 列表适配器
	LinearLayout panel;
    final void returnSelection() {
    	Intent intent = new Intent(this, FileListActivity.class);
    	intent.putStringArrayListExtra("file", adapter.getSelectedPaths()); // 返回选择的文件
    	setResult(RESULT_OK, intent);
    	finish();
    }
	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
		
	
	/**
	 * Returns false when listing fails, for example when listFiles returns null for an unreadable
	 * folder. In that case the adapter keeps its old contents.
	 */
	boolean populateList(File file) {
		List<ListItem> items = new ArrayList<ListItem>();
		try {
			// 添加返回上一级项目“..”
			if (!file.getPath().equals("/")) {
				ListItem result = new ListItem();
				result.name = "..";
				result.type = 0; // 上一级
				result.checked = false;
				items.add(result);
			}
			// 把文件夹和Mdx文件加入到列表
			for (File f : file.listFiles()) {
				if (f.isDirectory()) {
					ListItem result = new ListItem();
					result.name = f.getName();
					result.type = 1; // 文件夹
					result.checked = false;
					items.add(result);
				} else if (f.getName().toLowerCase().endsWith(".mdx")) {
					ListItem result = new ListItem();
					result.name = f.getName();
					result.type = 2; // Mdx文件
					result.checked = false;
					items.add(result);
				}
			}
			adapter.setBasePath(currentDir.getPath());
			setTitle(adapter.getBasePath()); // 更新标题
			adapter.clearItems();
			adapter.setItems(items);
			adapter.sortItems(); // 排序
			adapter.notifyDataSetChanged();
			// A fresh listing has nothing checked, so the panel is hidden.
			if (panel.getVisibility() == View.VISIBLE) panel.setVisibility(View.GONE); // 隐藏按钮栏
		} catch (Exception e) {
			showToast(getResources().getString(R.string.alert_no_permission));
			return false;
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// The "FullScreen" extra sets or clears fullscreen on each creation.
			if (intent.getBooleanExtra("FullScreen", false)) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		setContentView(R.layout.filelist);
		panel = (LinearLayout) findViewById(R.id.filelist);
		selectButton = (Button) findViewById(R.id.select);
		cancelButton = (Button) findViewById(R.id.cancel);
		listView = (ListView) findViewById(R.id.list);
		adapter = new FileAdapter(this);
		adapter.setActionBar(panel); // 设置按钮栏
		selectButton.setOnClickListener(new SelectClickListener(this)); // 设置选择按钮
		cancelButton.setOnClickListener(new CancelClickListener(this)); // 设置取消按钮
		OnItemClickListener clickListener = new FileItemClickListener(this);
		// If this first listing fails, the list stays empty.
		populateList(currentDir);
		listView.setOnItemClickListener(clickListener);
		listView.setAdapter(adapter);
	}
	////////////////// 顶部菜单 ////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 0, 1 and 2 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, R.string.menu_select);
		menu.add(0, 1, 1, R.string.menu_selectall);
		menu.add(0, 2, 2, R.string.menu_unselectall);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0:
			returnSelection();
			break;
		case 1:
			// 全选
			if (adapter.checkAll() == 0) {
				showToast(getResources().getString(R.string.alert_empty_list));
			} else {
				panel.setVisibility(View.VISIBLE);
			}
			break;
		case 2:
			adapter.uncheckAll();
			panel.setVisibility(View.GONE);
			break;
		}
		return true;
	}
	/** 点击物理返回键时触发 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击物理返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && !currentDir.getPath().equals("/")) {
			// The old path is kept so that currentDir can be restored if the parent cannot be
			// listed. At "/", the key falls through to the default handling.
			String lastpath = currentDir.getPath();
			currentDir = new File(currentDir.getParent());
			// 让其返回父目录
			if (populateList(currentDir) == false) currentDir = new File(lastpath);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
