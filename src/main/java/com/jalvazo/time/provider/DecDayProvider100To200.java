/*
 * Binds one countdown-day row: title, day count with a separate plus view, and a color bar, then
 * starts delayed entry animations for the bar and the title. The title goes into one of two views
 * depending on its length. The animation callback repeats the same length test so it animates the
 * view that holds the text. While a stored preference flag is unset, the row at adapter position 1
 * shows a bobbing guide that its first touch dismisses. Row taps go to the listener with the
 * adapter position and the item from the container's tag.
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

public class DecDayProvider100To200 extends RecyclerItemProvider<DecDay> {
    private final Context context;

    public DecDayProvider100To200(Context context) {
        super(R.layout.item_decday_provider_100_200);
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

        // Both title views start transparent. Only the one chosen below is faded in by the delayed
        // animation, so the other stays invisible either way.
        holder.getView(R.id.title).setAlpha(0);
        holder.getView(R.id.title2).setAlpha(0);
        // Short titles use the second title view
        if (data.title.length() < 7) {
            holder.setText(R.id.title2, data.title);
            holder.getView(R.id.title2).setVisibility(View.VISIBLE);
            holder.getView(R.id.title).setVisibility(View.INVISIBLE);
        } else {
            holder.setText(R.id.title, data.title);
            holder.getView(R.id.title2).setVisibility(View.INVISIBLE);
            holder.getView(R.id.title).setVisibility(View.VISIBLE);
        }

        int dayDiff = DecDayUtils.getDaysLeft(data);
        // For example, -3 shows "3" with the plus view visible, 5 shows "5" without it, and 0
        // shows "0" without it.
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

        // The delay lets layout run, since ll_day has width 0 before layout. The length check must
        // match the one above, or the hidden view would be animated instead.
        MainThreadUtils.postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                AnimationUtils2.animateColorBar(context, holder.getView(R.id.ll_day).getWidth(), holder.getView(R.id.view_color));
                if (data.title.length() < 7) {
                    AnimationUtils2.animateTitle(context, holder.getView(R.id.title2));
                } else {
                    AnimationUtils2.animateTitle(context, holder.getView(R.id.title));
                }
            }
        }, 200);

        // A new preferences wrapper is made on each bind and captured by the touch listener that
        // saves the flag.
        final AppPreferences prefs = new AppPreferences(context);

        // Show the drag-to-sort hint on the second item until it has been touched
        if (!prefs.isPressSortGuide() && holder.getAdapterPosition() == 1) {
            holder.getView(R.id.ll_guide).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_guide, "长按↑↓上下拖动可以调整顺序");
            // Returning false leaves the touch unconsumed for other handlers. The flag is saved at
            // once, and the guide turns INVISIBLE 500 ms later, keeping its space.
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

            // Moves the text from 10 px below its place to 10 px above over 800 ms and back again,
            // 1000 times, so it bobs while shown.
            Animation animation = new TranslateAnimation(0, 0, 10, -10);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(800);
            animation.setRepeatCount(1000);
            animation.setRepeatMode(Animation.REVERSE);
            holder.getView(R.id.tv_guide).startAnimation(animation);

        } else {
            // Clears any guide animation left on a recycled holder before hiding the guide.
            holder.getView(R.id.tv_guide).clearAnimation();
            holder.getView(R.id.ll_guide).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Receives the adapter position at tap time and the item read from the container's tag.
     */
    public static interface OnDecDay100To200ClickListener {
        public void onItemClick(int pos, DecDay bean);
    }

    private DecDayProvider100To200.OnDecDay100To200ClickListener listener;

    public void setOnItemClickListener(DecDayProvider100To200.OnDecDay100To200ClickListener listener) {
        this.listener = listener;
    }
}
