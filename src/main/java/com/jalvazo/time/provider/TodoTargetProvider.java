/*
 * Binds a DecDay as a target card. The background is either a Glide-loaded image or a solid
 * colour, and the card shows the time text, title, a day count from DecDayUtils.getDaysLeft and an
 * optional repeat label. The item is stored in the container's tag. notifyItemClick passes the
 * current adapter position and that item to the listener set with setOnItemClickListener.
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

public class TodoTargetProvider extends RecyclerItemProvider<DecDay> {

    private final Context context;
    private OnItemClickListener clickListener;
    public TodoTargetProvider(Context context) {
        super(R.layout.item_decday_todo_target_provider);
        this.context = context;
    }

    /**
     * Drops clicks while the holder has no adapter position (-1).
     */
    private void notifyItemClick(RecyclerViewHolder holder, View view){
        if (clickListener != null && holder.getAdapterPosition() != -1) {
            clickListener.onItemClick(holder.getAdapterPosition(), (DecDay) view.getTag());
        }
    }

    @Override
    public void convert(RecyclerViewHolder holder, DecDay item) {

        holder.getView(R.id.ll_main_container).setTag(item);
        holder.getView(R.id.ll_main_container).setOnClickListener(v -> notifyItemClick(holder, v));

        ImageView todoImageView = (ImageView) holder.getView(R.id.iv_bg);
        // 1: image background
        if(item.bgType == 1){
            Glide.with(context).load(TimeController.INSTANCE.getMediaInfo(item.bgContent))
                    .centerCrop()
                    .into(todoImageView);
            todoImageView.setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_main_container).setBackgroundColor(ContextCompat.getColor(context, R.color.subject_color));
        } else {
            todoImageView.setVisibility(View.GONE);
            int defaultColor = ContextCompat.getColor(context, R.color.subject_color);
            holder.getView(R.id.ll_main_container).setBackgroundColor(TextUtils.isEmpty(item.bgColor) ? defaultColor : ColorUtils.parseColor(item.bgColor, defaultColor));
        }

        holder.setText(R.id.tv_time, DecDayUtils.getTimeText(item));

        holder.setText(R.id.title, item.title);
        //计算剩余天数
        int diff = DecDayUtils.getDaysLeft(item);
        // A negative count shows its absolute value with a trailing plus, e.g. -5 becomes 5+. Zero
        // shows a one-character label instead of a number.
        if(diff < 0){
            holder.setText(R.id.tv_day, (-diff) + "+");
        } else if(diff > 0){
            holder.setText(R.id.tv_day, "" + diff);
        }else {
            holder.setText(R.id.tv_day, "今");
        }

        String repeatDay = DecDayUtils.getRepeatText(item);
        // An empty repeat text hides the label with GONE, so it takes no space in the layout.
        if(TextUtils.isEmpty(repeatDay)){
            holder.getView(R.id.tv_repeat).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_repeat).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_repeat, repeatDay);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DecDay item);
    }
}
