/*
 * Renders a profile menu from an array of row strings, picking a layout for each row by its text:
 * a separator marker, a share-panel marker, the numbers entry, or an ordinary row whose
 * description depends on which resource string it matches. Numbers, credit and currency come in
 * through setters and are read during getView; of these setters, only setNumbers triggers a
 * redraw. The share panel's four buttons route back to onClick, which launches email, SMS,
 * Facebook or Twitter sharing, and the credit row's reload icon hands off to the registered reload
 * listener.
 */
package me.zang.android.view.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

import me.zang.android.util.TextUtils;
import me.zang.android.view.activity.AddNumberActivity;
import me.zang.android.view.widget.LoadingView;

public class ProfileAdapter extends BaseAdapter implements View.OnClickListener {

    LayoutInflater inflater;
    /**
     * Row texts in display order; a null array gives an empty list.
     */
    String[] items;
    /**
     * Starts as an empty array rather than null, and setNumbers never stores null, so numbers.length
     * is always readable.
     */
    private String[] numbers = new String[0];
    /**
     * Must be set before the credit reload icon is tapped, since startReload calls it without a
     * null check.
     */
    private ProfileAdapter$onReloadClickListener reloadListener;

    /**
     * Null means no credit has been loaded yet, and the credit row then shows a reload icon
     * instead of an amount; otherwise it must parse as a float.
     */
    private String credit = null;
    private String currencyCode;


    private final Context context;

    @Override
    public Object getItem(int i) {
        return getRow(i);
    }

    public ProfileAdapter(Context context, String[] items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    /**
     * Does no bounds check; callers pass positions below getCount.
     */
    public String getRow(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a layout matching the row is inflated on every call, so rows
        // of different kinds never share a recycled view.
        String currentText = getRow(position);

        // A row starting with "-sep-" is a section separator, and the text after the marker
        // becomes its header: "-sep-Account" splits into "" and "Account" and shows "Account",
        // while "-sep-" alone splits into an empty array, so the title is hidden.
        if (currentText.startsWith("-sep-")) {
            convertView = inflater.inflate(R.layout.row_profile_separator, parent, false);
            TextView txtContent = (TextView) convertView.findViewById(R.id.textViewTitle);
            String separatorHeader = null;
            String[] parts = currentText.split("-sep-");
            if (parts.length > 1)
                separatorHeader = parts[1];
            if (separatorHeader != null)
                txtContent.setText(separatorHeader);

            txtContent.setVisibility(separatorHeader == null ? View.GONE : View.VISIBLE);
            // No click handler is attached to separator rows.
            convertView.setOnClickListener(null);

        } else if (currentText.startsWith("-shareLayout-")) {
            // The share panel wires each of its four buttons to this adapter's onClick, which
            // dispatches by view id.
            convertView = inflater.inflate(R.layout.row_profile_share_layout, parent, false);
            convertView.setOnClickListener(null);

            TextView shareTextView = (TextView) convertView.findViewById(R.id.shareTextView);
            shareTextView.setText(String.format(context.getString(R.string.share_app_with_your_friends), context.getString(R.string.app_display_name)));

            RelativeLayout shareWithEmail = (RelativeLayout) convertView.findViewById(R.id.shareWithEmail);
            RelativeLayout shareWithSMS = (RelativeLayout) convertView.findViewById(R.id.shareWithSMS);
            RelativeLayout shareWithFacebook = (RelativeLayout) convertView.findViewById(R.id.shareWithFacebook);
            RelativeLayout shareWithTwitter = (RelativeLayout) convertView.findViewById(R.id.shareWithTwitter);

            shareWithEmail.setOnClickListener(this);
            shareWithSMS.setOnClickListener(this);
            shareWithFacebook.setOnClickListener(this);
            shareWithTwitter.setOnClickListener(this);

        } else if (currentText.startsWith(context.getString(R.string.my_numbers)) && numbers.length < 1){
            // Reached when the row starts with the numbers label and no numbers are stored;
            // numbers starts as an empty array, so this row stays empty until setNumbers supplies
            // a non-empty one.
            convertView = inflater.inflate(R.layout.empty_layout, parent, false);
        } else {
            convertView = inflater.inflate(R.layout.row_profile, parent, false);
            TextView txtContent = (TextView) convertView.findViewById(R.id.textViewTitle);
            TextView txtDescription = (TextView) convertView.findViewById(R.id.textViewDescription);
            TextView angleList = (TextView) convertView.findViewById(R.id.angleIconList);
            TextView reloadIcon = (TextView) convertView.findViewById(R.id.reloadIconTextView);
            LoadingView loadingView = (LoadingView) convertView.findViewById(R.id.progress);
            RelativeLayout reloadContainer = (RelativeLayout) convertView.findViewById(R.id.reloadContainer);

            txtContent.setText(currentText);

            // For the exact my_no label, having no numbers makes the row open AddNumberActivity
            // when tapped and show an inactive status in red; having numbers shows active in green
            // and hides the arrow.
            if (currentText.equals(context.getString(R.string.my_no))) {
                if (numbers == null || numbers.length == 0) {
                    convertView.setOnClickListener(this::openAddNumber);
                    txtDescription.setText(context.getString(R.string.inactive));
                    txtDescription.setTextColor(context.getResources().getColor(R.color.red_logout_profile));
                    angleList.setVisibility(View.VISIBLE);

                } else if (numbers.length > 0) {
                    convertView.setOnClickListener(null);
                    txtDescription.setText(context.getString(R.string.active));
                    txtDescription.setTextColor(context.getResources().getColor(R.color.green));
                    angleList.setVisibility(View.GONE);
                }
            }

            // Shows the count of stored numbers, e.g. three numbers give "3"; the empty case never
            // gets here because it took the empty layout above.
            if (currentText.startsWith(context.getString(R.string.my_numbers))) {
                txtDescription.setText("" + numbers.length);
                txtDescription.setTextColor(context.getResources().getColor(R.color.primary_color));
            }

            // Only the credit row shows the reload container; every other ordinary row hides it.
            if (currentText.startsWith(context.getString(R.string.my_credit))) {
                reloadContainer.setVisibility(View.VISIBLE);
                angleList.setVisibility(View.VISIBLE);

                // With no credit loaded, the reload icon is shown, and tapping it switches to the
                // loading view and asks the listener to reload.
                if (credit == null) {
                    txtDescription.setText("");
                    loadingView.setVisibility(View.GONE);
                    reloadIcon.setVisibility(View.VISIBLE);
                    reloadIcon.setOnClickListener((View v) -> {
                        startReload(reloadIcon, loadingView, v);
                    });

                } else {
                    // We have credit loaded display it
                    loadingView.setVisibility(View.GONE);
                    reloadIcon.setVisibility(View.GONE);
                    // The credit string is parsed as a float and formatted with the stored
                    // currency code and two as the digit count.
                    txtDescription.setText(TextUtils.formatCurrency(Float.parseFloat(credit), currencyCode, 2, true));
                    txtDescription.setTextColor(context.getResources().getColor(R.color.primary_color));
                }

            } else {
                reloadContainer.setVisibility(View.GONE);
            }

            // The logout row gets a red title and no arrow.
            if (currentText.equals(context.getString(R.string.logout))) {
                txtContent.setTextColor(context.getResources().getColor(R.color.red_logout_profile));
                angleList.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private void openAddNumber(View view) {
        Intent nextIntent = new Intent(context, AddNumberActivity.class);
        context.startActivity(nextIntent);
    }

    /**
     * Swaps the reload icon for the loading view before notifying the listener; the loading view
     * goes back to hidden when getView next rebuilds the row.
     */
    final void startReload(TextView reloadIcon, LoadingView loadingView, View v) {
        reloadIcon.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        reloadListener.onReloadClick(v);
    }

    @Override
    public void onClick(View v) {
        // Only the four share buttons register this listener, so any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.shareWithEmail:
                shareByEmail();
                break;
            case R.id.shareWithSMS:
                shareBySms();
                break;
            case R.id.shareWithFacebook:
                shareOnFacebook();
                break;
            case R.id.shareWithTwitter:
                shareOnTwitter();
                break;
        }
    }

    /**
     * Builds an ACTION_SENDTO intent with a mailto URI so only email handlers match, with a
     * subject and body filled from string resources with the app name and web address, and opens
     * it through a chooser.
     */
    private void shareByEmail() {
        // Get email Intent
        String[] recipients = {""};

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "", null));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);

        // Set up email subject and body
        emailIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                String.format(context.getString(R.string.share_message_email_subject), context.getString(R.string.app_display_name))
        );

        emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_message_email), context.getString(R.string.app_display_name), context.getString(R.string.base_url_http_www)));

        try {
            context.startActivity(Intent.createChooser(emailIntent,
                    "Send mail..."));
        } catch (ActivityNotFoundException exc) {
            // The cast requires the context to be an Activity for Crouton to show the alert.
            Crouton.makeText((Activity) context, "There is no email client installed.", Style.ALERT).show();
        }
    }

    private void shareBySms() {
        // Get SMS Intent

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type targets the messaging app, and the sms_body extra pre-fills the message
        // text.
        intent.setType("vnd.android-dir/mms-sms");

        intent.putExtra("sms_body", String.format(context.getString(R.string.share_message_sms), context.getString(R.string.app_display_name), context.getString(R.string.base_url_www)));

        try {
            context.startActivity(intent);
        } catch (Exception exc) {
            exc.printStackTrace();
            // On any failure, a dialog says no messaging app was found; its positive callback does
            // nothing.
            new MaterialDialog.Builder(context)
                    .content("No messaging app found")
                    .onPositive((MaterialDialog dialog, DialogAction which) -> {

                    })
                    .show();
        }
    }

    /**
     * Prefers the installed Facebook app, matched by package name prefix, for a plain-text share;
     * otherwise it opens the web sharer URL with the share text appended after the u parameter.
     */
    private void shareOnFacebook() {
        try {
            boolean installed = false;
            String shareText = String.format(context.getString(R.string.share_message_facebook), context.getString(R.string.app_display_name), context.getString(R.string.base_url_www) );

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, shareText);

            final PackageManager pm = context.getPackageManager();
            // Lists the activities able to take a plain-text share, so the app can be found among
            // them.
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

            //check if fb app is installed
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    intent.setPackage(info.activityInfo.packageName);
                    installed = true;
                    break;
                }
            }

            //setting uri for fb web share
            if (!installed) {
                String fbUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareText;
                Uri uri = Uri.parse(fbUrl);
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }

            // Any exception, including no activity to handle the intent, is caught and ignored, so
            // a failed share gives no feedback.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void shareOnTwitter() {
        try {
            // Both the message and the link are URL-encoded before they go into the text and url
            // parameters of the tweet URL.
            String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%1$s&url=%2$s",
                    TextUtils.urlEncode(String.format(context.getString(R.string.share_message_twitter), context.getString(R.string.app_display_name))),
                    TextUtils.urlEncode(context.getString(R.string.base_url)));


            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweetUrl));
            final PackageManager pm = context.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

            // There is no break, so the last matching package wins; without a match, the URL opens
            // in whatever handles it, such as a browser.
            for (final ResolveInfo info : matches) {
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter"))
                    intent.setPackage(info.activityInfo.packageName);
            }

            context.startActivity(intent);

        } catch (Exception exc) {
            // Nothing we can do
        }
    }

    /**
     * A null array is ignored so numbers stays non-null, and a new array triggers a redraw.
     */
    public void setNumbers(String[] numbers) {
        if (numbers == null)
            return;

        this.numbers = numbers;
        notifyDataSetChanged();
    }


    /**
     * Does not notify the adapter, so the credit row shows the new value only when the list next
     * redraws.
     */
    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Must be called before the credit row's reload icon can be tapped.
     */
    public void setReloadListener(ProfileAdapter$onReloadClickListener reloadListener) {
        this.reloadListener = reloadListener;
    }

}
