/*
 * Hosts one MorningNightFragment as a child and adapts it to a setup step: the chosen page decides
 * the child's action, the header texts, and which data save() hands to NumberSetupManager. The
 * page is kept only in a field, so it is written to the saved state and read back when the view is
 * rebuilt; the child is then found by tag instead of being created again. Button actions are
 * forwarded to the child, and edit-mode events from the child go back to the manager.
 */
package me.zang.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import me.zang.android.controller.NumberSetupManager;

public class NumberSetupMorningFragment extends BaseFragment implements MorningNightFragment.onFragmentEventListener {

    /**
     * Set by newInstance and restored from saved state; a recreated fragment holds null here until
     * onCreateView reads the bundle.
     */
    private NumberSetupMorningFragment$Page page;
    private NumberSetupManager manager;
    private MorningNightFragment morningNightFragment;


    FrameLayout mFrame;
    TextView mTitle;
    TextView mDescription;


    public static NumberSetupMorningFragment newInstance(NumberSetupMorningFragment$Page page) {
        NumberSetupMorningFragment fragment = new NumberSetupMorningFragment();
        fragment.page = page;
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_setup_morning, null);
        // Must come before the setText calls below, which use the fields filled here.
        ButterKnife.inject(this, view);

        manager = NumberSetupManager.getInstance(getActivity());

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            //morning Fragment
            morningNightFragment = MorningNightFragment.newInstance("Morning", page == NumberSetupMorningFragment$Page.EXTENSION ? MorningNightFragment.Action.EXTENSION : MorningNightFragment.Action.GREETING_MESSAGE);
            morningNightFragment.setOnFragmentEventListener(this);
            morningNightFragment.setFullScreen(true);
            morningNightFragment.setNumberCapabilities(manager.getCapabilities());

            // The tag lets the restore branch find this same child after recreation.
            transaction.replace(R.id.frame, morningNightFragment, "TagMorningNightFragment").commit();
        } else {
            page = (NumberSetupMorningFragment$Page) savedInstanceState.get("savedStatePage");
            morningNightFragment =(MorningNightFragment) getChildFragmentManager().findFragmentByTag("TagMorningNightFragment");
        }

        // Any page other than EXTENSION, null included, gets the greeting texts.
        mTitle.setText(page == NumberSetupMorningFragment$Page.EXTENSION ? R.string.functions : R.string.greeting_message);
        mDescription.setText(page == NumberSetupMorningFragment$Page.EXTENSION ? R.string.number_setup_functions_description : R.string.number_setup_greeting_message_description);

        return view;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 with an OK result marks the number active; any other result is
        // ignored.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            manager.setActive(true);
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("savedStatePage", page);
        super.onSaveInstanceState(outState);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


    public void save() {
        // Extensions and greeting prompts go to different manager setters; a null page saves
        // nothing.
        if (page == NumberSetupMorningFragment$Page.EXTENSION) {
            manager.addExtensions(morningNightFragment.getExtensions());
        } else if (page == NumberSetupMorningFragment$Page.GREETING_MESSAGE) {
            manager.setPrompt(morningNightFragment.getPrompt());
            manager.setLocalPrompt(morningNightFragment.getLocalPrompt());
        }
    }

    public void onPrimaryAction() {
        morningNightFragment.shakeButtons();
    }

    public void onSecondaryAction() {
        morningNightFragment.shakeAddButton();
    }

    public void onTertiaryAction() {
        morningNightFragment.shakeGreetingButton();
    }

    /**
     * The child's edit-mode flag is passed unchanged to the manager's loaded flag.
     */
    @Override public void onEditModeChanged(boolean editModeOn) {
        manager.setLoaded(editModeOn);
    }
}
