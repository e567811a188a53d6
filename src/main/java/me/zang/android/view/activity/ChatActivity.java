/*
 * Opens one conversation by placing ChatViewFragment in chatContainer with the launching intent's
 * extras. Each time the activity starts, it then shows or hides the reply bar according to the
 * intent's flag.
 */
package me.zang.android.view.activity;

import android.os.Bundle;
import android.view.View;

import com.alohi.android.R;

import me.zang.android.view.fragment.ChatViewFragment;

/**
 * An SMS conversation: hosts ChatViewFragment with this screen's extras as its arguments
 * ("chatMessageItems", "chatMessageSelectedItemId"), titled with "Title". The reply bar is offered
 * only when "Intractable" is true.
 */
public class ChatActivity extends BaseActivity implements ChatViewFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeButtonEnabled(true);
        setActivityAnimation(ActivityAnimation.SLIDE_RIGHT_IN);
        setContentView(R.layout.activity_chat);
        setActionBarTitle(getIntent().getStringExtra("Title"));

        // Only on first creation: after a recreation the fragment manager restores the fragment it
        // already holds, and adding another here would stack a second one.
        if (savedInstanceState == null) {
            ChatViewFragment fragment = new ChatViewFragment();
            // An intent without extras still gives the fragment an empty, non-null argument
            // bundle.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.chatContainer, fragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // the fragment's views exist once the activity has started
        View replyBar = findViewById(R.id.bottom_container);
        // If the layout has no reply bar, nothing is changed.
        if (replyBar != null) {
            replyBar.setVisibility(getIntent().getBooleanExtra("Intractable", false) ? View.VISIBLE : View.GONE);
        }
    }
}
