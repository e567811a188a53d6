package me.zang.android.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import me.zang.android.view.activity.AboutActivity;
import me.zang.android.view.activity.BaseActivity;
import me.zang.android.view.activity.MyInfoActivity;
import me.zang.android.view.activity.MyNumberListActivity;
import me.zang.android.view.activity.SendFeedbackActivity;
import me.zang.android.view.activity.VideoPlayActivity;
import me.zang.android.view.activity.ZangCreditActivity;

/**
 * Matches the tapped label against localized strings, so the resource labels must equal these
 * strings exactly. The checks are separate ifs, so every one runs.
 */
class ProfileFragment$3 implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Positions are shifted by one row. Position 0 gives index -1, which throws and is
            // caught below.
            String option = options[position - 1];
            if (option.equals(fragment.getString(R.string.my_info))) {
                Intent myInfoIntent = new Intent(fragment.getActivity(), MyInfoActivity.class);
                fragment.startActivity(myInfoIntent);
            }
            if (option.equals(fragment.getString(R.string.my_numbers))) {
                Intent myNumbersIntent = new Intent(fragment.getActivity(), MyNumberListActivity.class);
                fragment.startActivity(myNumbersIntent);
            }
            if (option.equals(fragment.getString(R.string.my_credit))) {
                Intent zangCreditIntent = new Intent(fragment.getActivity(), ZangCreditActivity.class);

                // A null user or credit throws here and is caught below.
                zangCreditIntent.putExtra("zang credit", fragment.user.getCredit().credit);
                zangCreditIntent.putExtra("ZANG CURRENCY", fragment.user.getCredit().currency);
                fragment.startActivity(zangCreditIntent);
            }

            if (option.equals(fragment.getString(R.string.send_feedback))) {
                // items is final so the callback can pass the chosen label on as
                // "feedbackCategory".
                final String[] items = fragment.getResources().getStringArray(R.array.send_feedback_items);
                new MaterialDialog.Builder(fragment.getActivity())
                        .title(R.string.send_feedback_dialog_title)
                        .items(items)
                        .negativeText(R.string.cancel)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                onFeedbackSelected(items, dialog, view, which, text);
                            }
                        })
                        .show();
            }

            if (option.equals(fragment.getString(R.string.help))) {
                Intent vodIntent = new Intent(fragment.getActivity(), VideoPlayActivity.class);
                // The help URL is base_url and help_url joined with no separator added.
                String help_url = fragment.getString(R.string.base_url) + fragment.getString(R.string.help_url);
                vodIntent.putExtra("url", help_url);
                vodIntent.putExtra("title", fragment.getString(R.string.help));
                fragment.startActivity(vodIntent);
            }

            if (option.equals(fragment.getString(R.string.about))) {
                Intent historyIntent = new Intent(fragment.getActivity(), AboutActivity.class);
                fragment.startActivity(historyIntent);
            }

            // Logout runs only after the confirmation button is pressed.
            if (option.equals(fragment.getString(R.string.logout))) {
                new MaterialDialog.Builder(fragment.getActivity())
                        .content(fragment.getActivity().getString(R.string.are_you_sure_you_want_to_quit))
                        .positiveText(R.string.logout)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                onLogoutConfirmed(dialog, which);
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            // Any failure is printed and the tap is ignored.
            e.printStackTrace();
        }
    }

    final void onFeedbackSelected(String[] items, MaterialDialog dialog,
                                  View view, int which, CharSequence text) {
        Intent feedbackIntent = new Intent(fragment.getActivity(), SendFeedbackActivity.class);
        feedbackIntent.putExtra("feedbackCategory", items[which]);
        fragment.startActivity(feedbackIntent);
    }

    final void onLogoutConfirmed (MaterialDialog dialog, DialogAction which) {
        ((BaseActivity) fragment.getActivity()).logout(null, null);
    }

    final ProfileFragment fragment;

    final String[] options;

    ProfileFragment$3(ProfileFragment fragment, String[] options) {
        this.fragment = fragment;
        this.options = options;
    }
}
