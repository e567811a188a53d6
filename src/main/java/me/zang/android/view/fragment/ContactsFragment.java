/*
 * Shows a contacts list filled with thirty placeholder entries through ContactAdapter. The list
 * view is bound when the layout is inflated and released in onDestroyView. The items and the
 * adapter are rebuilt each time the view is created, so no contact state outlives the view.
 */
package me.zang.android.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.view.adapter.ContactAdapter;
import me.zang.android.view.adapter.ContactAdapter.ContactItem;

public class ContactsFragment extends Fragment {
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        ButterKnife.inject(this, view);

        List<ContactItem> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            ContactItem item = new ContactItem();
            // Each name is the fixed prefix followed by the loop index, so the entries run from 0
            // up to 29.
            item.name = "Aghaye Felaniye " + i;
            items.add(item);
        }

        ContactAdapter adapter = new ContactAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
