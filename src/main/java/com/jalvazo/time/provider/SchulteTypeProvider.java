/*
 * Binds one row of a list of type names as plain text. A tap on the row reports the adapter
 * position and the type string to an OnSchulteTypeClickListener.
 */
package com.jalvazo.time.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import adapter.RecyclerItemProvider;
import com.jalvazo.time.R;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class SchulteTypeProvider extends RecyclerItemProvider<String> {

    private Context context;

    public SchulteTypeProvider(Context context) {
        super(R.layout.item_schulte_type_provider);
        this.context = context;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, String data) {
        TextView textView = (TextView) holder.getView(R.id.title);
        textView.setText(data);
        textView.setTag(data);

        // The string is stored as the container's tag so the click handler reads the value bound
        // at tap time. The listener is replaced on each bind.
        holder.getView(R.id.ll_main_container).setTag(data);
        holder.getView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are dropped while no listener is set or the holder's position is -1.
                if (listener != null && holder.getAdapterPosition() != -1) {
                    listener.onItemClick(holder.getAdapterPosition(), (String) view.getTag());
                }
            }
        });
    }

    /**
     * Receives the adapter position at tap time and the string from the container's tag.
     */
    public static interface OnSchulteTypeClickListener {
        public void onItemClick(int pos, String type);
    }

    private OnSchulteTypeClickListener listener;

    public void setOnItemClickListener(OnSchulteTypeClickListener listener){
        this.listener = listener;
    }

}
