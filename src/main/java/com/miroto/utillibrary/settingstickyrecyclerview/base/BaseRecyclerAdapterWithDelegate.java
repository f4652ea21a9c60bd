/*
 * RecyclerView adapter that hands each row to an AdapterDelegate. getItemViewType asks the
 * delegates in the order they were added and uses the index of the first one that claims the row
 * as the view type. onCreateViewHolder turns that index back into a delegate to inflate its
 * layout, and onBindViewHolder looks the delegate up again to bind the row. Because view types are
 * list indices, delegates must be added before rows are first laid out.
 */
package com.miroto.utillibrary.settingstickyrecyclerview.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Adapter whose rows are shown by the first added delegate that takes them. */
public class BaseRecyclerAdapterWithDelegate<T> extends RecyclerView.Adapter<AdapterDelegate.ViewHolder> {
    protected final DelegatesManager delegatesManager = new DelegatesManager();
    private List<T> items = new ArrayList<>();

    public class DelegatesManager {
        /**
         * Order matters: when two delegates claim a row, the earlier one wins.
         */
        private final List<AdapterDelegate<List<T>>> delegates = new ArrayList<>();

        /** The delegate for the row at [position]. */
        public AdapterDelegate<List<T>> getDelegate(int position) {
            for (AdapterDelegate<List<T>> delegate : delegates) {
                if (delegate.isForViewType(items, position)) return delegate;
            }
            // A row that no delegate claims ends layout with this exception.
            throw new IllegalStateException("No delegate for position " + position);
        }
    }

    public void addDelegate(AdapterDelegate<List<T>> delegate) {
        delegatesManager.delegates.add(delegate);
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        // Null becomes an empty list. A given list is kept as is, not copied, so later changes to
        // it appear only after another notify call.
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With delegates [header, entry], an entry row gives type 1. indexOf finds that instance
        // because getDelegate returns an element of the same list.
        return delegatesManager.delegates.indexOf(delegatesManager.getDelegate(position));
    }

    @NonNull
    @Override
    public AdapterDelegate.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = delegatesManager.delegates.get(viewType).getLayoutId();
        return new AdapterDelegate.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterDelegate.ViewHolder holder, int position) {
        // The delegate is found again here rather than stored on the holder, so binding always
        // follows the current items.
        delegatesManager.getDelegate(position).bindViewHolder(items, holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
