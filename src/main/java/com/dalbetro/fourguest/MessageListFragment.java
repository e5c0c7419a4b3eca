package com.dalbetro.fourguest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalbetro.adapter.MessageAdapter;
import com.dalbetro.constants.Tag;
import com.dalbetro.db.DataManager;
import com.dalbetro.interfaces.MainCallback;
import com.dalbetro.model.Item;
import com.dalbetro.model.Kapp;
import com.dalbetro.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Messaggi dei contenuti, dei punti di interesse e delle info del programma, ordinati come
 * MessageAdapter.ItemMessage.
 */
public class MessageListFragment extends Fragment {

    private MessageAdapter adapter;

    public static MessageListFragment newInstance(String keyCode) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString(Tag.KEY_CODE, keyCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_list, container, false);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.message_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MessageAdapter(getActivity(), getFragmentManager(), (MainCallback) getActivity(), loadMessages());
        list.setAdapter(adapter);
        return v;
    }

    /**
     * Filtra i messaggi per descrizione dell'oggetto a cui appartengono.
     */
    public void filter(CharSequence text) {
        if (adapter != null)
            adapter.getFilter().filter(text);
    }

    private List<MessageAdapter.ItemMessage> loadMessages() {
        List<MessageAdapter.ItemMessage> messages = new ArrayList<MessageAdapter.ItemMessage>();
        Kapp kapp = new DataManager(FourGuest.getSession()).getKapp(getArguments().getString(Tag.KEY_CODE));
        if (kapp != null) {
            List<Item> items = new ArrayList<Item>(kapp.getContent());
            items.addAll(kapp.getPoi());
            if (kapp.getInfo() != null)
                items.add(kapp.getInfo());
            for (Item item : items)
                for (Message message : item.getMessages())
                    messages.add(new MessageAdapter.ItemMessage(item, message));
            Collections.sort(messages);
        }
        return messages;
    }
}
