/*
 * Describes one row kind of a delegating RecyclerView adapter: which layout to inflate, a test on
 * the item list and position that says whether a row is this kind, and how that row is bound. The
 * nested ViewHolder offers id-based setters for text, colour, visibility and image on the inflated
 * row.
 */
package com.miroto.utillibrary.settingstickyrecyclerview.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Shows one kind of row of a delegating adapter: its layout and how an item is bound. */
public abstract class AdapterDelegate<T> {
    public abstract int getLayoutId();

    /**
     * Receives the adapter's whole list, not a single item, so the test can look at neighbouring
     * items.
     */
    public abstract boolean isForViewType(@NonNull T items, int position);

    public abstract void bindViewHolder(T items, ViewHolder holder, int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            // Looks the id up on every call with no cache. The setters cast the result, so an id
            // of the wrong view type throws ClassCastException.
            return itemView.findViewById(id);
        }

        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setTextColor(int id, int color) {
            ((TextView) getView(id)).setTextColor(color);
        }

        public void setVisible(int id, boolean visible) {
            // Hidden views use GONE, so they take no space in the row.
            getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setImageResource(int id, int resId) {
            ((ImageView) getView(id)).setImageResource(resId);
        }
    }
}
