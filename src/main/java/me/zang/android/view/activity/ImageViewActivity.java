/*
 * Shows one image full screen with an up button that acts as back. The path comes from the
 * 'ImagePath' extra and is loaded by Glide into the view that ButterKnife binds.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.bumptech.glide.Glide;

public class ImageViewActivity extends AppCompatActivity {
  ImageView imageView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The overlay feature is requested before setContentView, as window features must be set
    // before content is added.
    supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
    setContentView(R.layout.activity_image_view);
    ButterKnife.inject(this);
    String path = getIntent().getStringExtra("ImagePath");
    if (path != null) {
      Glide.with(this)
          .load(path)
          .fitCenter()
          .placeholder(R.drawable.contact_default)
          .into(imageView);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Any exception while configuring the action bar, such as the bar being absent, is printed and
    // ignored, and true is still returned.
    try {
      ActionBar actionBar = getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);

      View customNav = new View(this);
      customNav.setBackgroundResource(R.color.black);
      actionBar.setCustomView(customNav);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean returnValue;

    int itemId = item.getItemId();

    switch (itemId) {
      // Both the custom up id and the platform home id go back.
      case R.id.homeAsUp:
      case android.R.id.home:
        onBackPressed();
        returnValue = true;
        break;
      default:
        returnValue = super.onOptionsItemSelected(item);
    }
    return returnValue;
  }
}
