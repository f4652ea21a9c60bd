/*
 * Binds one countdown-day row: a background image or color, date text, title, day count and an
 * optional repeat label. Taps on the row go to an OnDecDayClickListener. The container carries the
 * item as its tag, and onContainerClick reads it back along with the holder's current adapter
 * position.
 */
package com.jalvazo.time.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import adapter.RecyclerItemProvider;
import com.bumptech.glide.Glide;
import com.jalvazo.db.entity.DecDay;
import com.jalvazo.time.R;
import com.jalvazo.time.controller.TimeController;
import com.jalvazo.time.utils.DecDayUtils;
import com.miroto.mumulibrary.utils.ColorUtils;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class DecDayProvider extends RecyclerItemProvider<DecDay> {
    private final Context context;

    public DecDayProvider(Context context) {
        super(R.layout.item_decday_provider);
        this.context = context;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, DecDay data) {
        holder.getView(R.id.ll_main_container).setTag(data);
        holder.getView(R.id.ll_main_container).setOnClickListener(view -> onContainerClick(holder, view));

        ImageView imageView = (ImageView) holder.getView(R.id.iv_bg);

        // The background is reset to the default color first, so a recycled row never keeps the
        // previous item's color. With bgType 1 this default stays under the image.
        holder.getView(R.id.ll_main_container).setBackgroundColor(ContextCompat.getColor(context, R.color.subject_color));
        // bgType 1 passes bgContent to TimeController's getMediaInfo and shows the result
        // center-cropped in iv_bg. Every other type hides the image and falls back to bgColor.
        if (data.bgType == 1) {
            Glide.with(context).load(TimeController.INSTANCE.getMediaInfo(data.bgContent)).centerCrop().into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
            // An empty bgColor keeps the default color.
            if (!TextUtils.isEmpty(data.bgColor)) {
                holder.getView(R.id.ll_main_container).setBackgroundColor(
                        ColorUtils.parseColor(data.bgColor, ContextCompat.getColor(context,R.color.subject_color))

                );
            }
        }

        holder.setText(R.id.tv_time, DecDayUtils.getTimeText(data));
        holder.setText(R.id.title, data.title);

        // A negative count means the date has passed and is shown with a plus sign
        int dayDiff = DecDayUtils.getDaysLeft(data);
        // For example, a count of -3 shows "3+", 5 shows "5", and 0 takes the fixed label in the
        // last branch.
        if (dayDiff < 0) {
            holder.setText(R.id.tv_day, -dayDiff + "+");
        } else if (dayDiff > 0) {
            holder.setText(R.id.tv_day, dayDiff+"");
        } else {
            holder.setText(R.id.tv_day, "今");
        }

        String repeatText = DecDayUtils.getRepeatText(data);
        // An empty repeat text removes the label with GONE. The VISIBLE branch restores it,
        // because a recycled row may arrive hidden.
        if (TextUtils.isEmpty(repeatText)) {
            holder.getView(R.id.tv_repeat).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_repeat).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_repeat, repeatText);

        }
    }

    private void onContainerClick(RecyclerViewHolder holder, View view) {
        // -1 is the holder's no-position value; such taps are dropped, as they are while no
        // listener is set.
        if (clickListener != null && holder.getAdapterPosition() != -1) {
            clickListener.onItemClick(holder.getAdapterPosition(), (DecDay) view.getTag());
        }
    }

    public static interface OnDecDayClickListener {
        public void onItemClick(int pos, DecDay bean);
    }

    private OnDecDayClickListener clickListener;

    public void setOnItemClickListener(OnDecDayClickListener listener) {
        this.clickListener = listener;
    }
}
