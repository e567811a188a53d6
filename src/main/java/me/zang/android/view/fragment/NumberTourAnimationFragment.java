/*
 * Shows one page of the number tour, with the page type, title and description chosen through
 * newInstance and restored from saved state. onCreateView inflates the layout for the page type,
 * binds views through ButterKnife and starts that page's animation or setup. Only the extensions
 * page reacts to visibility: setUserVisibleHint bounces its icons in one after another when shown
 * and hides them otherwise. onDestroyView resets the bindings, so view fields are null between
 * views.
 */
package me.zang.android.view.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alohi.android.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import me.zang.android.view.widget.TimingView;

public class NumberTourAnimationFragment extends AnimationFragment {

    /**
     * Picks both the layout inflated in onCreateView and the visibility behaviour in
     * setUserVisibleHint.
     */
    public static enum AnimationPage {
        NUMBER_FEATURES, INTERNATIONAL, EXTENSIONS, PROFILES, PRICING
    }

    private AnimationPage page;
    private String pageTitle;
    private String pageDescription;

    TextView titleText;

    TextView descriptionText;

    View featuresImage;

    View sunMoonContainer;

    View sunImage;

    View moonImage;

    View extensionContainer;

    TimingView timingView;

    View[] extensionImages;

    /**
     * The arguments are held in plain fields rather than a Bundle, so they survive recreation only
     * through onSaveInstanceState.
     */
    public static NumberTourAnimationFragment newInstance(AnimationPage page, String pageTitle, String pageDescription) {
        NumberTourAnimationFragment fragment = new NumberTourAnimationFragment();

        fragment.page = page;
        fragment.pageTitle = pageTitle;
        fragment.pageDescription = pageDescription;

        return fragment;
    }

    // Grows or shrinks the clicked view's parent by 270px; the view's tag remembers the expanded state.
    public void toggleExpand(View view) {
        // A null tag means never toggled, treated as collapsed: first click goes 0→+270 and sets
        // the tag true, second click shrinks by 270 and sets it false.
        final boolean expand = (view.getTag() != null) ? ((boolean) view.getTag()) : false;
        final View parent = (View) view.getParent();
        final ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
        // The start height is read from the parent's current measured height, and the change is
        // relative to it, e.g. 400px becomes 670px over 500 ms.
        final int origHeight = parent.getHeight();

        int heightChange = 270;

        ValueAnimator anim = ValueAnimator.ofInt(origHeight, origHeight + (expand ? -heightChange : heightChange));
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (int)valueAnimator.getAnimatedValue();
                layoutParams.height = val;
                // Reassigning the layout params on every frame is what makes the parent relayout
                // at the new height.
                parent.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(500);
        anim.start();

        view.setTag(!expand);
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;

        // Restored values override the fields; the keys must match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            page = (AnimationPage) savedInstanceState.get("savedInstancePage");
            pageTitle = savedInstanceState.getString("savedInstancePageTitle");
            pageDescription = savedInstanceState.getString("savedInstancePageDescription");
        }

        // Falls back to the first page type so the switch below always has a case to take.
        if (page == null) {
            page = AnimationPage.NUMBER_FEATURES;
        }

        switch (page) {
            case NUMBER_FEATURES:
                view = inflater.inflate(R.layout.tour_number_features, container, false);
                ButterKnife.inject(this, view);
                // Needs sunImage, moonImage and sunMoonContainer in the features layout, since
                // showSunMoonAnimation dereferences them without checks.
                showSunMoonAnimation();
                break;
            case INTERNATIONAL:
                view = inflater.inflate(R.layout.tour_number_international, container, false);
                ButterKnife.inject(this, view);
                break;
            case EXTENSIONS:
                view = inflater.inflate(R.layout.tour_number_extensions, container, false);
                ButterKnife.inject(this, view);
                // The extension icons start invisible so setUserVisibleHint can bounce them in,
                // here when the page was made visible before its view existed.
                hideExtensions();
                if (getUserVisibleHint()) setUserVisibleHint(true);
                break;
            case PROFILES:
                view = inflater.inflate(R.layout.tour_number_profiles, container, false);
                ButterKnife.inject(this, view);
                // Sets the two thumb values of the profiles page's timing widget right after
                // binding, before the view is returned.
                timingView.setThumb1Value(350);
                timingView.setThumb2Value(1000);
                break;
            case PRICING:
                view = inflater.inflate(R.layout.tour_number_pricing, container, false);
                ButterKnife.inject(this, view);
                break;
        }

        // Pages whose layout lacks either text view keep their own text; both must be present for
        // the title and description to be set.
        if(titleText!=null && descriptionText!=null) {
            titleText.setText(pageTitle);
            descriptionText.setText(pageDescription);
        }

        return view;
    }

    private void showSunMoonAnimation() {
        // Sun and moon spin counterclockwise at the same 15 s rate the container spins clockwise,
        // so the two icons orbit while their own rotation cancels and they stay upright.
        final RotateAnimation rotateAnimation = new RotateAnimation(360,0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(15000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        sunImage.startAnimation(rotateAnimation);
        moonImage.startAnimation(rotateAnimation);

        final RotateAnimation rotateAnimation2 = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation2.setDuration(15000);
        rotateAnimation2.setInterpolator(new LinearInterpolator());
        rotateAnimation2.setRepeatMode(Animation.RESTART);
        rotateAnimation2.setRepeatCount(Animation.INFINITE);
        // Both animations repeat forever and stop only when their views are detached.
        sunMoonContainer.startAnimation(rotateAnimation2);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The page enum is stored as a Serializable and read back with a cast in onCreateView.
        savedInstanceState.putSerializable("savedInstancePage", page);
        savedInstanceState.putString("savedInstancePageTitle", pageTitle);
        savedInstanceState.putString("savedInstancePageDescription", pageDescription);

        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, so later calls such as setUserVisibleHint find extensionImages
        // null and fall into the hide branch.
        ButterKnife.reset(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only EXTENSIONS has visibility behaviour; other page types ignore the hint beyond the
        // super call.
        switch (page) {
            case EXTENSIONS:
                if (isVisibleToUser && extensionImages != null) {
                    // Each icon starts 100 ms after the previous one: delays 0, 100, 200 and 300
                    // ms for the four icons.
                    int delay = 0;
                    for (View view : extensionImages) {
                        try {
                            // Copied to a final local so the lambda captures this icon rather than
                            // the loop variable.
                            final View grid = view;
                            new Handler().postDelayed(() -> showWithBounce(grid), delay);
                            delay+=100;
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Runs both when hidden and when the views are not yet bound; in the unbound
                    // case the array is null and hideExtensions swallows the resulting exception.
                    hideExtensions();
                }
                break;
        }
    }

    /**
     * Made visible first, since hideExtensions leaves the icons INVISIBLE and the bounce animation
     * alone would not show them; any failure, such as a null view, is ignored.
     */
    private static void showWithBounce(View view) {
        try {
            view.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.BounceInUp)
                    .duration(500)
                    .interpolate(new BounceInterpolator())
                    .playOn(view);
        } catch (Exception e) {
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each icon's layout space, so the grid does not shift when
     * icons bounce back in.
     */
    public void hideExtensions() {
        try {
            for (View view : extensionImages) {
                view.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }
}
