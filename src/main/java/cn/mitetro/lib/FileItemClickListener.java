/*
 * Handles taps in OpenFileActivity's file list, either moving its currentDir and rebuilding the
 * list or returning the chosen file to the caller as the activity result.
 */
package cn.mitetro.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Types 0 and 1 change directory; any other type returns its full path as a one-item "file" list
 * with RESULT_OK and finishes.
 */
final class FileItemClickListener implements AdapterView.OnItemClickListener
{
    final OpenFileActivity activity;
    
    FileItemClickListener(OpenFileActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> av, View v, int pos, long id)
    {
        // The row id, not the position, is used as the adapter index for both the item type and
        // the entry.
        int t = activity.adapter.getItemType((int) id);
        // item types 0 and 1 are directories to browse into
        if (t == 0 || t == 1)
        {
            String filename = activity.adapter.getEntry((int) id).name;
            String filePath = activity.currentDir.getPath();
            String newPath;
            // ".." goes up through File.getParent; any other directory name is appended to the
            // current path between slashes.
            if ((filename.equals("..")))
            {
                newPath = activity.currentDir.getParent();
            }
            else
            {
                newPath = filePath + "/" + filename + "/";
            }
            activity.currentDir = new File(newPath);
            // When populateList reports failure, currentDir goes back to the path it had before
            // the tap, so the list on screen and currentDir keep matching.
            if (!activity.populateList(activity.currentDir))
            {
                activity.currentDir = new File(filePath);
            }
        }
        else
        {
            Bundle bundle = new Bundle();
            // The returned path joins currentDir and the entry name with a slash.
            String filename = activity.currentDir.getPath() + "/"
                    + activity.adapter.getEntry((int) id).name;
            bundle.putStringArrayList("file", new java.util.ArrayList<String>(java.util.Arrays.asList(filename)));
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            // The result is set before finish so that the caller receives it.
            activity.setResult(Activity.RESULT_OK, mIntent);
                   
            activity.finish();
        }
    }
}
