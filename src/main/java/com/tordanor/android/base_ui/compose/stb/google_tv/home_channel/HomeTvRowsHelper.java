/*
 * Holds process-wide static lists for home rows and three further groups, all cleared together.
 * The row list is read back as a sorted copy.
 */
package com.tordanor.android.base_ui.compose.stb.google_tv.home_channel;

import com.koushikdutta.async.AsyncServer$8;
import com.tordanor.android.base_core.qa.SPlog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt___CollectionsKt;

public abstract class HomeTvRowsHelper {

    public static final ArrayList recommendedMovies = new ArrayList();
    public static final ArrayList lastAddedMovies = new ArrayList();
    public static final ArrayList tvShows = new ArrayList();

    public static final ArrayList homeRowsData = new ArrayList();

    public static void clearRowsData() {
        // The count is logged before clearing, so it reports how many rows were dropped rather
        // than 0.
        SPlog.INSTANCE.d("HOME_ROWS_LOG", homeRowsData.size() + " ROWS CLEARED");
        homeRowsData.clear();
        recommendedMovies.clear();
        tvShows.clear();
        lastAddedMovies.clear();
    }

    public static List getRowsData() {
        Iterator iterator = homeRowsData.iterator();
        // Each stored row is logged before the rows are returned.
        while (iterator.hasNext()) {
            SPlog plog = SPlog.INSTANCE;
            plog.d("HOME_ROWS_LOG", String.valueOf(iterator.next()));
        }
        // sortedWith returns a new list ordered by the comparator from AsyncServer$8(11), leaving
        // homeRowsData in its stored order.
        return CollectionsKt___CollectionsKt.sortedWith(homeRowsData, new AsyncServer$8(11));
    }
}
