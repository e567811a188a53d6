/*
 * A tour page that turns its three button clicks into calls on the hosting activity, if that
 * activity implements OnFragmentInteractionListener. Otherwise the clicks do nothing, because each
 * handler checks listener for null.
 */
package me.zang.android.view.fragment;

import android.app.Activity;

public class AuthFragment extends TourAnimationFragment {

    private OnFragmentInteractionListener listener;

    /**
     * Use this factory rather than the bare constructor, so the page is set to
     * AnimationPage.AUTHENTICATION.
     */
    public static AuthFragment newInstance() {
        AuthFragment fragment = new AuthFragment();
        fragment.setAnimationPage(AnimationPage.AUTHENTICATION);

        return fragment;
    }

    public AuthFragment() {
    }

    public void onSignUpClick() {
        if (listener != null) {
            listener.onSignUpRequested();
        }
    }

    public void onLoginClick() {
        if (listener != null) {
            listener.onLoginRequested();
        }
    }

    public void onGoogleSignInClick() {
        if (listener != null) {
            listener.onGoogleSignInRequested();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the interface leaves listener null instead of crashing
            // the attach.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            // do nothing
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so clicks arriving after detach don't reach the old activity.
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onLoginRequested();
        void onSignUpRequested();
        void onGoogleSignInRequested();
    }
}
