/*
 * Shows a translucent dialog holding a grid of icon-and-label cells and reports the tapped cell to
 * a ChoiceListener. The constructor builds one SimpleAdapter row per label, paired with the icon
 * at the same index, and installs the dialog itself as the click handler, which passes the
 * position on and then dismisses.
 */
package cn.mitetro.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class IconGridDialog extends Dialog implements
        AdapterView.OnItemClickListener
{
    private Context context;
    private GridView gridView;
    private ChoiceListener listener;

    public IconGridDialog(Context context, String[] itemTexts,
            int[] itemIcons, ChoiceListener listener)
    {
        super(context, R.style.dialog_theme_transparent);
        setContentView(R.layout.icon_grid_dlg);

        this.context = context;
        this.listener = listener;

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.95f; // slightly translucent
        window.setAttributes(lp);

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(buildAdapter(itemTexts, itemIcons));
        gridView.setOnItemClickListener(this);
        // Touching outside cancels the dialog without calling the listener.
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * itemIcons must be at least as long as itemTexts or the loop throws; the two map keys bind to
     * item_image and item_text in grid_item.
     */
    private SimpleAdapter buildAdapter(String[] itemTexts, int[] itemIcons)
    {
        List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item;
        for (int i = 0; i < itemTexts.length; i++)
        {
            item = new HashMap<String, Object>();
            item.put("itemImage", itemIcons[i]);
            item.put("itemText", itemTexts[i]);
            items.add(item);
        }

        return new SimpleAdapter(this.context, 
                items, R.layout.grid_item, new String[]
                { "itemImage", "itemText" }, new int[]
                { R.id.item_image, R.id.item_text });
    }

    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        // The listener runs before dismiss, while the dialog is still showing.
        this.listener.onChoice(pos);
        this.dismiss();
    }
}
