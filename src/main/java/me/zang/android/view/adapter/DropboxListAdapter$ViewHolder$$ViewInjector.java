/*
 * Links a DropboxListAdapter.ViewHolder to one file row: inject finds the icon, title and
 * description views by id through the finder, each one required, while reset nulls them; the
 * holder's rowView is set by its own constructor.
 */
package me.zang.android.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

public class DropboxListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DropboxListAdapter.ViewHolder target, Object source) {
    target.icon = (ImageView) finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.title = (TextView) finder.findRequiredView(source, R.id.textViewTitle, "field 'mTextViewTitle'");
    target.description = (TextView) finder.findRequiredView(source, R.id.textViewDescription, "field 'mTextViewDescription'");
  }

  public static void reset(DropboxListAdapter.ViewHolder target) {
    target.icon = null;
    target.title = null;
    target.description = null;
  }
}
