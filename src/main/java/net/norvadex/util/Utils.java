package net.norvadex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * An alert with the given title and message and an OK button that closes it.
     */
    public static void showSimpleAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Every integer from start to end, both included, in ascending order.
     */
    public static ArrayList<Integer> getArrayListByRange(int start, int end) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = start; i <= end; i++) list.add(i);
        return list;
    }

    /**
     * The list turned so that it starts at index and goes on from the start after its end: [1, 2,
     * 3, 4] at index 2 gives [3, 4, 1, 2].
     */
    public static ArrayList<Integer> getLoopIntegerList(List<Integer> list, int index) {
        ArrayList<Integer> loopList = new ArrayList<>(list.subList(index, list.size()));
        loopList.addAll(list.subList(0, index));
        return loopList;
    }

    public static String[] getMergedStringArray(String[] first, String[] second) {
        String[] merged = new String[first.length + second.length];
        System.arraycopy(first, 0, merged, 0, first.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
