/*
 * Keeps a list of blocked content in the default shared preferences as one JSON string under
 * BLOCKED_CONTENTS. Each change reads the whole list through getBlockedContents, edits it in
 * memory and writes it back through saveBlockedContents, so the stored string is always replaced
 * as a whole.
 */
package com.dalbetro.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.dalbetro.parsing.BlockedContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlockContentSharedPref {
    public static final String BLOCKED_CONTENTS = "BlockedContents";

    public static void saveBlockedContents(Context context, List<BlockedContent> blocked) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonBlockedContents = gson.toJson(blocked);
        editor.putString(BLOCKED_CONTENTS, jsonBlockedContents);
        // commit writes before returning, so a read right after sees the new list; the success
        // flag it returns is ignored.
        editor.commit();
    }

    public static void addBlockedContent(Context context, BlockedContent blocked) {
        List<BlockedContent> list = getBlockedContents(context);
        // Nothing stored yields null, so the first addition starts a fresh list; duplicates are
        // not checked, so the same item can be added twice.
        if (list == null)
            list = new ArrayList<BlockedContent>();
        list.add(blocked);
        saveBlockedContents(context, list);
    }

    public static void removeBlockedContents(Context context, BlockedContent blocked) {
        ArrayList<BlockedContent> blocks = getBlockedContents(context);
        if (blocks != null) {
            for (BlockedContent stored : blocks) {
                // Matching is by contentId only, and only the first match is removed; the loop
                // breaks right after removal, so iteration never continues over the changed list.
                if (stored.contentId.equals(blocked.contentId)) {
                    blocks.remove(stored);
                    saveBlockedContents(context, blocks);
                    break;
                }
            }
        }
    }

    public static ArrayList<BlockedContent> getBlockedContents(Context context) {
        SharedPreferences settings;
        List<BlockedContent> bloc = null;
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns null, not an empty list, when nothing was ever saved.
        if (settings.contains(BLOCKED_CONTENTS)) {
            String jsonBlockedContents = settings.getString(BLOCKED_CONTENTS, null);
            Gson gson = new Gson();
            BlockedContent[] blocked = gson.fromJson(jsonBlockedContents,
                    BlockedContent[].class);
            bloc = Arrays.asList(blocked);
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can add
            // to and remove from.
            bloc = new ArrayList<BlockedContent>(bloc);
        }
        return (ArrayList<BlockedContent>) bloc;
    }
}
