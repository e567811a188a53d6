package me.zang.android.view.fragment;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import me.zang.android.view.activity.CropImageActivity;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Camera-icon click. "Remove Photo" is offered only when the user has a non-empty image path. The
 * item order fixes the which values 0, 1 and 2 in onPhotoOptionSelected.
 */
class ProfileFragment$1 implements View.OnClickListener {
    final ProfileFragment fragment;

    ProfileFragment$1(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String profileImageAddress = fragment.user.getProfileImage();
        String[] items;
        if (profileImageAddress != null && !"".equals(profileImageAddress)) {
            items = new String[] {"From Camera", "From Gallery", "Remove Photo"};
        } else {
            items = new String[] {"From Camera", "From Gallery"};
        }

        new MaterialDialog.Builder(fragment.getActivity())
                .title(fragment.getActivity().getString(R.string.change_profile_picture))
                .items(items)
                .itemsCallback((dialog, view, which, text) -> onPhotoOptionSelected(dialog, view, which, text))
                .negativeText(R.string.cancel)
                .show();
    }

    final void onPhotoOptionSelected(MaterialDialog dialog, View view, int
            which, CharSequence text) {
        Intent intent = new Intent(fragment.getActivity(), CropImageActivity.class);
        switch (which) {
            case 0: {
                intent.putExtra("INTENT_ACTION", "ACTION_CAMERA");
                // Request codes 0 and 1 must match the codes checked in onActivityResult.
                fragment.startActivityForResult(intent, 0);
                break;
            }
            case 1: {
                intent.putExtra("INTENT_ACTION", "ACTION_GALLERY");
                fragment.startActivityForResult(intent, 1);
                break;
            }
            case 2: {
                // Removal needs a connection and stops here when there is none.
                if (fragment.showIfNoConnection()) {
                    return;
                }
                // An empty path makes bindUserInfo show the default drawable.
                fragment.user.setProfileImage("");
                fragment.showLoading(true);
                fragment.accountManager.updateProfile(fragment.user)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ProfileFragment$1$1(this));
            }
            // Case 2 falls through to here, which only breaks.
            default:
                break;
        }
    }
}
