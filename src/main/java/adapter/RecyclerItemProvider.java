/*
 * A subclass passes its row layout id to the constructor and implements convert. MultiType calls
 * onCreateViewHolder once per new holder and onBindViewHolder for each item shown, and
 * onBindViewHolder forwards straight to convert.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drakeet.multitype.ItemViewBinder;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

/**
 * MultiType binder for one row layout: inflates the layout into a RecyclerViewHolder and hands
 * each item to convert.
 */
public abstract class RecyclerItemProvider<T> extends ItemViewBinder<T, RecyclerViewHolder> {
    private final int layoutId;

    public RecyclerItemProvider(int layoutId) {
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false so RecyclerView can attach the row itself, while parent still
        // supplies the layout params.
        return new RecyclerViewHolder(inflater.inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, T item) {
        convert(holder, item);
    }

    public abstract void convert(RecyclerViewHolder holder, T data);
}
