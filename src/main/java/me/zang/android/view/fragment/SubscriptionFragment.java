/*
 * Shows a subscription form as a vertical list of four option rows, each with a title and a
 * current value, and lets the user change a row through a single-choice dialog. onCreateView binds
 * the views, builds the fixed Option list and hands it to SubscribeOptionAdapter, which inflates
 * one OptionHolder per row and binds an Option into it. A row click finds its Option through the
 * fragment's options field by adapter position and opens a dialog of that Option's choices. The
 * chosen text is written to the row's value view. The host activity is kept as a listener only
 * when it implements the empty callback interface.
 */
package me.zang.android.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alohi.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubscriptionFragment extends Fragment {

    TextView txtPageTitle;
    TextView txtPageDescription;
    RecyclerView lstOptions;

    private OnFragmentInteractionListener listener;

    List<Option> options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscription, container, false);
        // Must run before the setText calls below, because it is what fills txtPageTitle,
        // txtPageDescription and lstOptions.
        ButterKnife.inject(this, view);

        txtPageTitle.setText("Subscribe");
        txtPageDescription.setText("");

        String[] areaCodes = {"Iran (+98 21)", "+99", "+100!"};
        String[] subscriptionTypes = {"Basic", "Premium"};
        String[] numberTypes = {"Random"};
        List<String> durationsList = new ArrayList<>();
        // Builds twelve labels, adding the plural "s" only when i is not 1: i = 1 gives "1 Month",
        // i = 2 gives "2 Months", and so on up to "12 Months".
        for (int i = 1; i <= 12; i++)
            durationsList.add(i + " Month" + (i != 1 ? "s" : ""));

        // The add order is the row order on screen, and OptionHolder.onClick indexes this same
        // list by adapter position.
        options = new ArrayList<>();
        options.add(new Option("Desired Area Codes", areaCodes));
        options.add(new Option("Subscription Type", subscriptionTypes));
        options.add(new Option("Subscription Duration", durationsList.toArray(new String[durationsList.size()])));
        options.add(new Option("Number Type", numberTypes));
        // A LinearLayoutManager lays the rows out as one vertical list.
        lstOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        lstOptions.setAdapter(new SubscribeOptionAdapter(options));


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views after the view is destroyed. onCreateView binds them again if the
        // view is recreated.
        ButterKnife.reset(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface is tolerated: the cast's exception is
        // swallowed and listener keeps its earlier value, which is null unless a previous attach
        // set it.
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the fragment does not keep it past detach.
        listener = null;
    }

    /**
     * Declares no methods, so a host only has to implement it to be accepted in onAttach.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * One form row: a title, the array of allowed values, and the value shown. The constructor
     * starts value at choices[0], so choices must hold at least one entry.
     */
    private class Option {

        public Option(String title, String[] choices) {
            this.title = title;
            this.value = choices[0];
            this.choices = choices;
        }

        public String title;
        public String value;
        public String[] choices;
    }

    /**
     * Extends the raw RecyclerView.Adapter, so the overridden callbacks only forward to the typed
     * createHolder and bindHolder.
     */
    class SubscribeOptionAdapter extends RecyclerView.Adapter {
        List<Option> options;

        SubscribeOptionAdapter(List<Option> list) {
            this.options = list;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because createHolder is this adapter's only source of holders.
            bindHolder((OptionHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        public OptionHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because the RecyclerView adds the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subscribe_option, parent, false);
            return new OptionHolder(v);
        }

        public void bindHolder(OptionHolder holder, int position) {
            // Fills the holder from the Option at the same index in the list given to the
            // constructor.
            holder.bind(options.get(position));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        TextView valueView;

        /**
         * The holder registers itself as the click listener of the whole row, so a tap anywhere on
         * the row opens the dialog.
         */
        public OptionHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            valueView = (TextView) itemView.findViewById(R.id.txt_value);
        }

        public void bind(Option option) {
            titleView.setText(option.title);
            valueView.setText(option.value);
        }

        @Override
        public void onClick(View v) {
            // Resolves the row's Option through the outer fragment's options field, which is the
            // same list the adapter was built with.
            final Option option = options.get(getPosition());
            // the choices are not sorted, so look the current value up linearly
            int selected = Arrays.asList(option.choices).indexOf(valueView.getText().toString());
            // Builds the dialog from the row's title and choices, preselecting the index found
            // above.
            new MaterialDialog.Builder(SubscriptionFragment.this.getActivity())
                    .title(option.title)
                    .items(option.choices)

                    .itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Writes the chosen text into this row's value view, so the next click
                            // looks that text up as the current choice.
                            valueView.setText(text);
                            return false;
                        }
                    })

                    .positiveText("Select")
                    .show();
        }
    }
}
