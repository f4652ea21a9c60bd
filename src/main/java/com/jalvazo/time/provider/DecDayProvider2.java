/*
 * Binds a DecDay into a countdown row. The row shows the title, the day count from
 * DecDayUtils.getDaysLeft and a colour bar, then starts the bar and title animations 200 ms after
 * binding. A click on the main container reports the adapter position and the item in the
 * container's tag to the listener set with setOnItemClickListener. When the row is at adapter
 * position 1, it also shows a bouncing drag-to-reorder hint. Touching the hint records that in
 * AppPreferences, so later binds hide it.
 */
package com.jalvazo.time.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.content.ContextCompat;

import adapter.RecyclerItemProvider;
import app.prefs.AppPreferences;
import com.jalvazo.db.entity.DecDay;
import com.jalvazo.time.R;
import com.jalvazo.time.utils.AnimationUtils2;
import com.jalvazo.time.utils.DecDayUtils;
import com.jalvazo.time.utils.MainThreadUtils;
import com.miroto.mumulibrary.utils.ColorUtils;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class DecDayProvider2 extends RecyclerItemProvider<DecDay> {
    private final Context context;
    private OnItemClickListener clickListener;

    public DecDayProvider2(Context context) {
        super(R.layout.item_decday_provider_300_1000);
        this.context = context;
    }

    @Override
    public void convert(RecyclerViewHolder holder, DecDay item) {
        // The click handler reads the item back from this tag and asks the holder for its position
        // at click time. A position of -1 (RecyclerView.NO_POSITION) means the row has no current
        // position, and the click is dropped.
        holder.getView(R.id.ll_main_container).setTag(item);
        holder.getView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && holder.getAdapterPosition() != -1) {
                    clickListener.onItemClick(holder.getAdapterPosition(), (DecDay) v.getTag());
                }
            }
        });
        // The title starts fully transparent before the delayed animateTitle call runs.
        holder.getView(R.id.title).setAlpha(0);
        holder.setText(R.id.title, item.title);

        //计算剩余天数
        int diff = DecDayUtils.getDaysLeft(item);
        // A negative count shows its absolute value with the plus marker, e.g. -3 shows 3 with
        // tv_plus visible. A positive count shows the number alone, and zero shows 0.
        if(diff < 0){
            holder.getView(R.id.tv_plus).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_day, "" + (- diff));
        } else if(diff > 0){
            holder.getView(R.id.tv_plus).setVisibility(View.GONE);
            holder.setText(R.id.tv_day, "" + diff);
        }else {
            holder.setText(R.id.tv_day, "0");
            holder.getView(R.id.tv_plus).setVisibility(View.GONE);
        }
        // subject_color is passed as parseColor's fallback colour, and it is used directly when
        // bgColor is empty.
        if (!TextUtils.isEmpty(item.bgColor)) {
            holder.getView(R.id.view_color).setBackgroundColor(ColorUtils.parseColor(item.bgColor, ContextCompat.getColor(context, R.color.subject_color)));
        } else {
            holder.getView(R.id.view_color).setBackgroundColor(ContextCompat.getColor(context, R.color.subject_color));
        }
        // The 200 ms delay lets ll_day be laid out first; before layout, getWidth returns 0.
        MainThreadUtils.postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                AnimationUtils2.animateColorBar(context, holder.getView(R.id.ll_day).getWidth(), holder.getView(R.id.view_color));
                AnimationUtils2.animateTitle(context, holder.getView(R.id.title));
            }
        }, 200);
        AppPreferences appPrefs = new AppPreferences(context);
        // Only the row at adapter position 1 carries the hint, and only until the preference flag
        // is set.
        if(!appPrefs.isPressSortGuide() && holder.getAdapterPosition() == 1){
            holder.getView(R.id.ll_guide).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_guide, "长按↑↓上下拖动可以调整顺序");
            holder.getView(R.id.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the touch unconsumed, so the row's other touch
                    // handling still receives it. The hint hides 500 ms after the touch.
                    appPrefs.setPressSortGuide(true);
                    MainThreadUtils.postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            holder.getView(R.id.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    return false;
                }
            });

            // Moves the text vertically between 10 and -10 px, 800 ms each way, reversing
            // direction for 1000 repeats.
            Animation animation = new TranslateAnimation(0, 0, 10, -10);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(800);
            animation.setRepeatCount(1000);
            animation.setRepeatMode(Animation.REVERSE);
            holder.getView(R.id.tv_guide).startAnimation(animation);
        } else {
            // A recycled holder may still carry the running hint animation and visible guide from
            // an earlier bind at position 1, so both are cleared here.
            holder.getView(R.id.tv_guide).clearAnimation();
            holder.getView(R.id.ll_guide).setVisibility(View.INVISIBLE);
        }


    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, DecDay item);
    }
}
