/*
 * Lists the dictionary entries held by the shared MyDict's DictManager and lets the user add,
 * reorder, enable or disable, inspect and label them. items is the manager's own list, so changes
 * made here reach the state saved in onDestroy. The launching intent sets orientation and full
 * screen, and full screen is passed on to the file chooser. Dialog buttons are wired to listener
 * classes built with this activity. An overlaid WebView shows an entry's header info: Back closes
 * it first, and otherwise finishes with RESULT_OK.
 */
package cn.velvevik.main;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.mitetro.lib.FileEntry;
import cn.mitetro.lib.DictReader;
import cn.mitetro.lib.DictManager;
import cn.mitetro.lib.ItemInfo;
import cn.mitetro.lib.IconGridDialog;
import cn.mitetro.lib.OpenFileActivity;

import java.util.ArrayList;
import java.util.List;

public class FileListActivity extends ListActivity
{
	MyDict dict;
	DictManager dictManager;
	List items;

	boolean initialLoad = true;

	FileListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		if (intent != null)
		{
			// Orientation 1 forces portrait and 2 forces landscape; 0, the default, or any other
			// value leaves the system choice.
			int orientation = intent.getIntExtra("Orientation", 0);
			fullScreen = intent.getBooleanExtra("FullScreen", false);
			if (fullScreen)
			{
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else
			{
				Window window = getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (orientation == 1)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			else if (orientation == 2)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		dict = MainApp.getDict();
		dictManager = dict.getDictManager();
		// items is the manager's own list, not a copy. Edits here change dictManager.entries, which is
		// saved in onDestroy.
		items = dictManager.entries;
		// An empty list opens the menu at once so the user can add a dictionary.
		if (items.size() <= 0)
			showMenu();
		adapter = new FileListAdapter(this, this);
		setListAdapter(adapter);
	}

	private IconGridDialog optionsDialog;
	boolean fullScreen;

	/**
	 * The dialog is built once and reused. The image array runs parallel to R.array.simple_menu,
	 * so the two must stay in the same order and length.
	 */
	private void showMenu()
	{
		if (optionsDialog == null)
		{
			String[] menu = getResources().getStringArray(R.array.simple_menu);
			int[] images = new int[]
			{ R.drawable.menu_add, R.drawable.menu_history, R.drawable.menu_delete_item, R.drawable.menu_back, R.drawable.menu_about, R.drawable.menu_setting, R.drawable.menu_backup,
					R.drawable.menu_restore, R.drawable.menu_exit };
			IconGridListener menuListener = new IconGridListener(this);
			optionsDialog = new IconGridDialog(this, menu, images, menuListener);
		}
		optionsDialog.show();
	}

	/**
	 * Marks every entry disabled when enabled is false, and the reverse, then refreshes the list.
	 */
	final void setAllEnabled(boolean enabled)
	{
		int size = items.size();
		for (int i = 0; i < size; i++)
			((FileEntry) items.get(i)).disabled = !enabled;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Nothing is removed here; removal happens only in the OK listener, which receives the
	 * position. Always returns true.
	 */
	final boolean confirmRemoveItem(int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131165274);
		builder.setMessage(2131165275);
		builder.setPositiveButton(R.string.btn_ok, new RemoveItemOkListener(this, position));
		builder.setNegativeButton(R.string.btn_cancel, new FileListCancelListener(this));
		builder.show();
		return true;
	}

	/**
	 * to is an insertion point counted before the removal. Moving A from 0 to 3 in A,B,C,D removes
	 * A to get B,C,D, then inserts at 2 to give B,C,A,D. Returns false for equal indexes or
	 * out-of-range values.
	 */
	final boolean moveItem(int from, int to)
	{
		if (from < 0 || from > items.size() || to < 0 || to > items.size() || from == to)
			return false;
		FileEntry entry = (FileEntry) items.get(from);
		items.remove(from);
		int target = to;
		if (to > from)
			target = to - 1;
		items.add(target, entry);
		// keep each loaded dictionary's index in step with its new list position
		for (int i = 0; i < items.size(); i++)
		{
			if (((FileEntry) items.get(i)).loaded)
				((FileEntry) items.get(i)).reader.setIndex(i);
		}
		return true;
	}

	/**
	 * Does nothing for disabled or unloaded entries, and a null reader leaves no HTML, so nothing
	 * is shown.
	 */
	final void showItemInfo(int position)
	{
		if (((FileEntry) items.get(position)).disabled || !((FileEntry) items.get(position)).loaded)
			return;
		FileEntry entry = (FileEntry) items.get(position);
		DictReader reader = entry.reader;
		String html;
		if (reader == null)
			html = null;
		else
		{
			List words = new ArrayList();
			// words starts empty and is read after buildHeaderHtml, which is given it together
			// with entry.hasMdd.
			html = getResources().getString(2131165331) + entry.name + "<br>" + reader.buildHeaderHtml(words, entry.hasMdd);
			if (entry.hasMdd)
			{
				// Extraction runs only when the entry has an mdd and its mddReader is set; each
				// word is tried in the base reader first, then in the extra readers in order,
				// stopping at the first success.
				DictReader baseDict = entry.mddReader;
				List extraDicts = entry.extraMdds;
				if (baseDict != null)
				{
					// look each word up in the base dictionary, then in the extra ones until found
					for (int i = 0; i < words.size(); i++)
					{
						ItemInfo word = (ItemInfo) words.get(i);
						dictManager.getTempDir();
						if (!dict.tryExtractEntry(baseDict, word) && extraDicts != null)
						{
							for (int j = 0; j < extraDicts.size(); j++)
							{
								DictReader extraDict = (DictReader) extraDicts.get(j);
								ItemInfo extraWord = (ItemInfo) words.get(i);
								dictManager.getTempDir();
								if (dict.tryExtractEntry(extraDict, extraWord))
									break;
							}
						}
					}
				}
			}
		}
		if (html != null)
		{
			// The overlay is inflated and added over the list only once; later calls just make it
			// visible again.
			if (webContainer == null)
			{
				webContainer = LayoutInflater.from(this).inflate(2130903041, null);
				webView = (WebView) webContainer.findViewById(2131296258);
				((Button) webContainer.findViewById(2131296259)).setOnClickListener(backClickListener);
				webView.setWebViewClient(new InfoWebViewClient(this));
				addContentView(webContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			} else
				webContainer.setVisibility(View.VISIBLE);
			// The base URL is the manager's temp directory, so relative references in the HTML
			// resolve against files there.
			webView.loadDataWithBaseURL("file://" + dictManager.getTempDir(), html, "text/html", "utf-8", "");
			webShown = true;
		}
	}

	final void clearWebShown()
	{
		webShown = false;
	}

	final void clearInitialLoad()
	{
		initialLoad = false;
	}

	final void openFileChooser()
	{
		Intent intent = new Intent(this, OpenFileActivity.class);
		intent.putExtra("FullScreen", fullScreen);
		startActivityForResult(intent, 0);
	}

	/**
	 * Nothing is shown when the store has no name list.
	 */
	final void showLabelList()
	{
		List names = dictManager.store.getNames();
		if (names != null)
		{
			ArrayAdapter listAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, names);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(2131165314);
			builder.setSingleChoiceItems(listAdapter, -1, new LabelListListener(this));
			builder.show();
		}
	}

	/**
	 * With no name list this falls back to the dialog for typing a new label. The same
	 * ChoiceListener is given to the list and to the OK button, so OK can act on the selected row.
	 */
	final void showLabelChooser()
	{
		List names = dictManager.store.getNames();
		if (names == null)
		{
			showInputDialog();
			return;
		}
		ChoiceListener choice = new ChoiceListener(this);
		ArrayAdapter listAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_singlechoice, names);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131165316);
		builder.setSingleChoiceItems(listAdapter, -1, choice);
		builder.setPositiveButton(R.string.btn_ok, new ChooseLabelOkListener(this, choice));
		builder.setNegativeButton(R.string.btn_cancel, new FileListCancelListener(this));
		builder.show();
	}

	/**
	 * Shown only when at least one label exists; the shared ChoiceListener passes the selection to
	 * the OK listener.
	 */
	final void showLabelRemover()
	{
		List names = dictManager.store.getNames();
		if (names != null && names.size() > 0)
		{
			ChoiceListener choice = new ChoiceListener(this);
			ArrayAdapter listAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_singlechoice, names);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(2131165317);
			builder.setSingleChoiceItems(listAdapter, -1, choice);
			builder.setPositiveButton(R.string.btn_ok, new RemoveLabelOkListener(this, choice));
			builder.setNegativeButton(R.string.btn_cancel, new FileListCancelListener(this));
			builder.show();
		}
	}

	final void showPrompt()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(2131165363);
		builder.setMessage(2131165364);
		builder.setPositiveButton(2131165256, new PromptPositiveListener(this));
		builder.setNeutralButton(2131165257, new PromptNeutralListener(this));
		builder.setNegativeButton(R.string.btn_cancel, new FileListCancelListener(this));
		builder.show();
	}

	/**
	 * A single placeholder item ensures the menu key leads to onMenuOpened.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Opens the icon grid in place of the system menu; returning false keeps the system menu from
	 * showing.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		showMenu();
		return false;
	}

	boolean webShown = false;
	WebView webView;
	View webContainer = null;
	View.OnClickListener backClickListener = new BackClickListener(this);

	/**
	 * Back first hides the info overlay and loads an empty URL into its WebView. With no overlay
	 * it finishes with RESULT_OK and an intent aimed at MainActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (webShown)
			{
				webShown = false;
				webContainer.setVisibility(View.GONE);
				webView.loadUrl("");
				return true;
			} else
			{
				Intent intent = new Intent(this, MainActivity.class);
				setResult(RESULT_OK, intent);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Any non-null result is handled, whatever the request or result code. Each path in the "file"
	 * string list is added to the manager, and then the list is refreshed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (data != null)
		{
			List<String> files = data.getStringArrayListExtra("file");
			int fsize = files.size();
			for (int i = 0; i < fsize; i++)
			{
				dictManager.addPath(files.get(i));
			}
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		l.getItemAtPosition(position);
	}

	/**
	 * The OK listener is given the EditText so it can read the typed label when clicked.
	 */
	final void showInputDialog()
	{
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dlg_input, null);
		final EditText input = (EditText) textEntryView.findViewById(R.id.input_text);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_add_label);
		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.btn_ok, new InputOkListener(this, input));
		builder.setNegativeButton(R.string.btn_cancel, new FileListCancelListener(this));
		builder.show();
	}

	public final void showToast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onDestroy()
	{
		// Saves the manager's state, including entries added, moved or disabled through items in
		// this activity.
		dictManager.saveState(this);
		super.onDestroy();
	}
}
