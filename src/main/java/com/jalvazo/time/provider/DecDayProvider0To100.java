/*
 * Binds one countdown-day row: title, day count with a separate plus view, and a color bar, then
 * starts entry animations for the bar and the title after a short delay. While a stored preference
 * flag is unset, the row at adapter position 1 also shows a bobbing guide. The first touch on the
 * guide sets that flag and hides the guide. Row taps go to the listener with the adapter position
 * and the item read from the container's tag.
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
import com.jalvazo.db.entity.DecDay;
import com.jalvazo.time.R;
import com.jalvazo.time.utils.AnimationUtils2;
import com.jalvazo.time.utils.DecDayUtils;
import com.jalvazo.time.utils.MainThreadUtils;
import com.miroto.mumulibrary.utils.ColorUtils;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

import app.prefs.AppPreferences;

public class DecDayProvider0To100 extends RecyclerItemProvider<DecDay> {
    private final Context context;

    public DecDayProvider0To100(Context context) {
        super(R.layout.item_decday_provider_0_100);
        this.context = context;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, DecDay data) {
        holder.getView(R.id.ll_main_container).setTag(data);
        holder.getView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && holder.getAdapterPosition() != -1) {
                    listener.onItemClick(holder.getAdapterPosition(), (DecDay) view.getTag());
                }
            }
        });

        holder.setText(R.id.title, data.title);
        // The title starts fully transparent and becomes visible only through animateTitle, which
        // runs 200 ms later.
        holder.getView(R.id.title).setAlpha(0);

        // A negative count means the date has passed; the plus sign is shown then
        int dayDiff = DecDayUtils.getDaysLeft(data);
        // For example, -3 shows "3" with the plus view visible, 5 shows "5" without it, and 0
        // shows "0" without it. Every branch sets the plus view so recycled rows stay correct.
        if (dayDiff < 0) {
            holder.getView(R.id.tv_plus).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_day, -dayDiff + "");
        } else if (dayDiff > 0) {
            holder.getView(R.id.tv_plus).setVisibility(View.GONE);
            holder.setText(R.id.tv_day, dayDiff + "");
        } else {
            holder.setText(R.id.tv_day, 0 + "");
            holder.getView(R.id.tv_plus).setVisibility(View.GONE);

        }

        // An empty bgColor uses the subject color directly; otherwise parseColor receives that
        // same color as its second argument.
        if (!TextUtils.isEmpty(data.bgColor)) {
            holder.getView(R.id.view_color).setBackgroundColor(
                    ColorUtils.parseColor(data.bgColor, ContextCompat.getColor(context,R.color.subject_color))
            );
        } else {
            holder.getView(R.id.view_color).setBackgroundColor(ContextCompat.getColor(context, R.color.subject_color));
        }

        // Run the entry animations after a short delay
        MainThreadUtils.postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                AnimationUtils2.animateColorBar(context, holder.getView(R.id.ll_day).getWidth(), holder.getView(R.id.view_color));
                AnimationUtils2.animateTitle(context, holder.getView(R.id.title));
            }
        }, 200);

        // A new preferences wrapper is made on each bind; the touch listener below captures it to
        // save the flag.
        final AppPreferences prefs = new AppPreferences(context);

        // Show the drag-to-sort hint on the second item until it has been touched
        if (!prefs.isPressSortGuide() && holder.getAdapterPosition() == 1) {
            holder.getView(R.id.ll_guide).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_guide, "长按↑↓上下拖动可以调整顺序");
            // Returning false leaves the touch unconsumed, so the same gesture still reaches other
            // handlers. The flag is saved on the first event, and the guide goes INVISIBLE 500 ms
            // later, keeping its space.
            holder.getView(R.id.ll_guide).setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    prefs.setPressSortGuide(true);
                    MainThreadUtils.postDelayedOnMain(new Runnable() {
                        @Override
                        public void run() {
                            holder.getView(R.id.ll_guide).setVisibility(View.INVISIBLE);
                        }
                    },500);
                    return false;
                }
            });

            // Moves the text from 10 px below its place to 10 px above over 800 ms. REVERSE mode
            // brings it back, and 1000 repeats keep it bobbing while shown.
            Animation animation = new TranslateAnimation(0, 0, 10, -10);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(800);
            animation.setRepeatCount(1000);
            animation.setRepeatMode(Animation.REVERSE);
            holder.getView(R.id.tv_guide).startAnimation(animation);

        } else {
            // A recycled holder may still run the guide animation from an earlier bind at position
            // 1, so the animation is cleared before the guide is hidden.
            holder.getView(R.id.tv_guide).clearAnimation();
            holder.getView(R.id.ll_guide).setVisibility(View.INVISIBLE);
        }

    }

    public static interface OnDecDay0To100ClickListener {
        public void onItemClick(int pos, DecDay bean);
    }

    private OnDecDay0To100ClickListener listener;

    public void setOnItemClickListener(OnDecDay0To100ClickListener listener){
        this.listener = listener;
    }
}
