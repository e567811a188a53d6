/*
 * Lists Dropbox entries with an icon, a name and, for files only, a size line, and fades rows
 * whose MIME type is not in an optional allow list. ArrayAdapter holds the entries; getView reads
 * each icon from the app's assets and asks isEnabled whether to draw the row at full or 0.4 alpha.
 * Until setEnabledNames is given a list, every entry is enabled.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.dropbox.client2.DropboxAPI;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DropboxListAdapter extends ArrayAdapter<DropboxAPI.Entry> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> enabledNames;

    public DropboxListAdapter(Context context, List<DropboxAPI.Entry> values) {
        super(context, R.layout.row_file_manager, values);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View row = convertView;
        if (row == null) {
            // Inflated without a parent, so layout parameters on the row layout's root are not
            // applied.
            row = inflater.inflate(R.layout.row_file_manager, null);
            viewHolder = new ViewHolder(row);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        DropboxAPI.Entry entry = getItem(position);
        viewHolder.title.setText(entry.fileName());
        // Folders hide the size line; the text is still set, so a recycled row carries the current
        // entry's size.
        viewHolder.description.setVisibility(entry.isDir ? View.GONE : View.VISIBLE);
        viewHolder.description.setText(entry.size);
        Drawable drawable = null;
        try (InputStream icon = context.getAssets().open("dropbox/" + entry.icon + ".png")) {
            // The icon is read from the assets as "dropbox/" + entry.icon + ".png". Any failure
            // leaves drawable null, and the page_white fallback below is used.
            drawable = Drawable.createFromStream(
                    icon, null);
        } catch (Exception e) {
        }
        if (drawable != null) {
            viewHolder.icon.setImageDrawable(drawable);
        } else {
            viewHolder.icon.setImageResource(R.drawable.page_white);
        }
        // The alpha is set on every bind, so a recycled row never keeps the opacity of the entry
        // it showed before.
        viewHolder.rowView.setAlpha(isEnabled(position)?1:0.4F);
        return row;
    }

    /**
     * Passing null makes isEnabled treat every entry as enabled again.
     */
    public void setEnabledNames(ArrayList<String> enabledNames) {
        this.enabledNames = enabledNames;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean show = false;
        final DropboxAPI.Entry entry = getItem(position);
        // Names must match entry.mimeType exactly, case included. An entry with entry.isDir set is enabled
        // whatever the list holds.
        if (enabledNames != null) {
            String name = entry.mimeType;
            // With the list ["application/pdf"], a PDF file is drawn at full opacity and an image
            // file at 0.4.
            for (String enabledName : enabledNames) {
                if (enabledName.equals(name)) {
                    show = true;
                }
            }
            show = show || entry.isDir;
        } else {
            show = true;
        }
        return show;
    }

    static class ViewHolder {

        ImageView icon;

        TextView title;

        TextView description;

        /**
         * The whole row, kept so getView can fade the entire row and not just one child view.
         */
        final View rowView;

        ViewHolder(View view){
            ButterKnife.inject(this, view);
            rowView = view;
        }
    }
}
