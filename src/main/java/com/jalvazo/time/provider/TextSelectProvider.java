/*
 * Binds text rows that toggle in and out of a multi-selection when tapped. The selection is a map
 * from item text to the adapter position it was tapped at. It drives each row's colors, fires the
 * selection listener, and triggers a full adapter refresh so every row redraws.
 */
package com.jalvazo.time.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import adapter.RecyclerItemProvider;
import com.jalvazo.time.R;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TextSelectProvider extends RecyclerItemProvider<String> {
    private Context context;

    public TextSelectProvider(Context context) {
        super(R.layout.item_text);
        this.context = context;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, String data) {
        final TextView tvText = (TextView) holder.getView(R.id.tv_text);
        tvText.setText(data);
        tvText.setTag(data);

        // The tapped view is tvText, whose tag holds the bound string. Taps arriving while the
        // holder has position -1 are ignored.
        holder.getView(R.id.tv_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() != -1) {
                    toggleSelection((String) view.getTag(), holder.getAdapterPosition(), view);
                }
            }
        });

        // Selected rows take the theme's colorPrimary, resolved through the context theme, as
        // background with white text. Other rows get a transparent background and dark gray text.
        // Both branches set both colors, so recycled rows never keep an old style.
        if (isSelected(data)) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
            int color = typedValue.data;
            tvText.setBackgroundColor(color);
            tvText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tvText.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            tvText.setTextColor(context.getResources().getColor(R.color.dark_gray));
        }
    }

    /**
     * Keyed by item text, so two rows with equal text share one entry. Selecting either marks both
     * selected, and the entry keeps the position of the later tap.
     */
    private HashMap<String, Integer> selectedPositions;

    public List<Integer> getSelectedPositions() {

        // Returns null, not an empty list, when nothing is selected. Otherwise it returns the
        // stored positions in ascending order; for example, {"b"=3, "a"=1} gives [1, 3].
        if (selectedPositions == null || selectedPositions.size() == 0) {
            return null;
        }
        List<Integer> integerList = new ArrayList<>();
        for (String key : selectedPositions.keySet()) {
            integerList.add(selectedPositions.get(key));
        }
        Collections.sort(integerList);
        return integerList;
    }

    /**
     * False when the map has not been created yet.
     */
    public boolean isSelected(String s) {
        return selectedPositions != null && selectedPositions.containsKey(s);
    }

    /**
     * Stores the given map itself as the selection, replacing the old one, and redraws every row.
     * Null clears the selection.
     */
    public void setSelectedItems(HashMap<String, Integer> set) {
        this.selectedPositions = set;
        getAdapter().notifyDataSetChanged();
    }

    public static interface OnSelectionChangeListener {
        public void onSelected();

        public void onDeselected();
    }

    private OnSelectionChangeListener listener;

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    @SuppressLint("UseSparseArrays")
    public void toggleSelection(String s, Integer position, View view) {
        // The map is created on the first toggle. A string not yet in it is added with its
        // position and fires onSelected; a string already in it is removed and fires onDeselected.
        // Both paths end with a full refresh.
        if (selectedPositions == null) {
            selectedPositions = new HashMap<>();
        }
        if (!selectedPositions.containsKey(s)) {
            selectedPositions.put(s, position);
            if (listener != null) {
                listener.onSelected();
            }
        } else {
            selectedPositions.remove(s);
            if (listener != null) {
                listener.onDeselected();
            }
        }
        getAdapter().notifyDataSetChanged();
    }
}
