package net.nordazo.petroleum.utils;

import android.view.View;

/**
 * Lets an adapter report a tap on a button inside one of its rows.
 */
public interface ListItemClickHelp {

    /**
     * @param item     the view that was tapped
     * @param widget   the list (parent) the row belongs to
     * @param position the row's position in the adapter
     * @param which    the R.id of the tapped view, telling which button it was
     */
    void onItemClick(View item, View widget, int position, int which);
}
