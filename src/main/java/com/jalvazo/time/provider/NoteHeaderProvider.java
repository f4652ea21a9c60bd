/*
 * Fills a note header row from one date string. It writes DateHelper.formatChineseDate output for
 * modes 1, 2, 4, 0 and 3 into the day, month, year, week and time views.
 */
package com.jalvazo.time.provider;

import android.content.Context;

import adapter.RecyclerItemProvider;
import com.jalvazo.time.R;
import com.jalvazo.time.utils.DateHelper;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class NoteHeaderProvider extends RecyclerItemProvider<String> {

    private Context context;

    public NoteHeaderProvider(Context context) {
        super(R.layout.provider_note_header);
        this.context = context;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, String data) {
        // The same unchanged string goes to all five calls, so it must be in a form DateHelper
        // accepts for every mode used here.
        holder.setText(R.id.tv_day, DateHelper.formatChineseDate(data, 1));
        holder.setText(R.id.tv_month, DateHelper.formatChineseDate(data, 2));
        holder.setText(R.id.tv_year, DateHelper.formatChineseDate(data, 4));
        holder.setText(R.id.tv_week, DateHelper.formatChineseDate(data, 0));
        holder.setText(R.id.tv_time, DateHelper.formatChineseDate(data, 3));
    }
}
