/*
 * Fills a timeline title row from one date string. It writes DateUtils2.formatDateByMode output
 * for modes 3, 0 and 4 into the day, weekday and month-year views.
 */
package com.jalvazo.time.provider;

import adapter.RecyclerItemProvider;
import com.jalvazo.time.R;
import com.jalvazo.time.utils.DateUtils2;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class TimeLineTitleProvider extends RecyclerItemProvider<String> {

    public TimeLineTitleProvider() {
        super(R.layout.provider_time_line_title);
    }

    @Override
    public void convert(final RecyclerViewHolder holder, String data) {
        // The same unchanged string feeds all three modes, so it must be in a form DateUtils2
        // accepts for each.
        holder.setText(R.id.tv_day, DateUtils2.formatDateByMode(data, 3));
        holder.setText(R.id.tv_week_day, DateUtils2.formatDateByMode(data, 0));
        holder.setText(R.id.tv_month_year, DateUtils2.formatDateByMode(data, 4));

    }

}
