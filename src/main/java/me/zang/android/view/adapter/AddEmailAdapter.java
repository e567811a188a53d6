/*
 * Keeps an editable copy of the addresses plus one trailing blank row, and writes each edit back
 * through a TextWatcher held in the row's view holder. The list grows whenever the blank row
 * receives text. getEmails and hasValidEmails read that copy and skip blank rows, so the caller
 * reads its results from the adapter, not from the list it passed in.
 */
package me.zang.android.view.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The e-mail addresses of a fax or voicemail extension, one editable row each. The last row is
 * always blank; typing into it adds another blank row.
 */
public class AddEmailAdapter extends BaseAdapter {
    private final List<String> emails;
    private final LayoutInflater inflater;

    public AddEmailAdapter(Context context, List<String> emails) {
        // Copied, so edits never change the caller's list.
        this.emails = new ArrayList<>(emails);
        // The trailing blank row, into which the user types a new address.
        this.emails.add("");
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return emails.size();
    }

    @Override
    public Object getItem(int position) {
        return emails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A recycled row keeps its holder and watcher; only a newly inflated row gets new ones.
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_add_email, parent, false);
            holder = new ItemViewHolder((EditText) convertView.findViewById(R.id.editTextEmail));
            convertView.setTag(holder);
        }
        // The watcher skips the text set here and writes the user's edits back to this row.
        holder.position = -1;
        holder.emailEditText.setText(emails.get(position));
        holder.position = position;
        return convertView;
    }

    /**
     * True when at least one address is given and every given address is well formed.
     */
    public boolean hasValidEmails() {
        List<String> given = getEmails();
        for (String email : given) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) return false;
        }
        // An empty list fails even though no address in it was malformed.
        return !given.isEmpty();
    }

    /**
     * The addresses of the rows that are not blank, trimmed, in row order.
     */
    public List<String> getEmails() {
        List<String> result = new ArrayList<>();
        for (String email : emails) {
            if (!email.trim().isEmpty()) result.add(email.trim());
        }
        return result;
    }

    final void onEmailChanged(int position, String email) {
        emails.set(position, email);
        if (position == emails.size() - 1 && !email.isEmpty()) {
            emails.add("");
            notifyDataSetChanged();
        }
    }

    class ItemViewHolder implements TextWatcher {
        final EditText emailEditText;
        /**
         * The row this holder currently shows, or -1 before its first row and while getView sets
         * its text.
         */
        int position = -1;

        ItemViewHolder(EditText emailEditText) {
            this.emailEditText = emailEditText;
            emailEditText.addTextChangedListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (position >= 0) onEmailChanged(position, s.toString());
        }
    }
}
