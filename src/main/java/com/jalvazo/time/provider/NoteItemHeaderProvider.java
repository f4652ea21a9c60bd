/*
 * Fills a note item's header row with the year-month text that DateHelper.formatChineseDate
 * produces for mode 6 from the row's date string.
 */
package com.jalvazo.time.provider;

import android.content.Context;

import adapter.RecyclerItemProvider;
import com.jalvazo.time.R;
import com.jalvazo.time.utils.DateHelper;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class NoteItemHeaderProvider extends RecyclerItemProvider<String> {

    private Context context;

    public NoteItemHeaderProvider(Context context) {
        super(R.layout.provider_note_item_header);
        this.context = context;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, String data) {
        // The string is passed unchanged, so its format must be one DateHelper accepts for mode 6.
        holder.setText(R.id.tv_year_month, DateHelper.formatChineseDate(data, 6));
    }
}
