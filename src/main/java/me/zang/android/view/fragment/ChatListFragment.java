/*
 * Lists chat entries in a ListView and opens ChatActivity for a result when any entry is tapped.
 */
package me.zang.android.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alohi.android.R;

import java.util.ArrayList;
import java.util.List;

import me.zang.android.view.activity.ChatActivity;
import me.zang.android.view.adapter.ChatAdapter;
import me.zang.android.view.adapter.ChatAdapter$ChatItem;

public class ChatListFragment extends Fragment {
    ListView listView;

    public ChatListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_list, container, false);
        // Binds listView from v; this has to happen before listView is used below.
        ButterKnife.inject(this, v);

        List<ChatAdapter$ChatItem> items = new ArrayList<>();
        // Fills the adapter with thirty default-constructed items.
        for (int i = 0; i < 30; i++) {
            items.add(new ChatAdapter$ChatItem());
        }

        ChatAdapter adapter = new ChatAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The tapped position and id are not passed on, so every row opens the same
                // screen; request code 1 is the code the result comes back with.
                startActivityForResult(intent, 1);
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listView so the fragment keeps no reference into the destroyed view hierarchy.
        ButterKnife.reset(this);
    }
}
