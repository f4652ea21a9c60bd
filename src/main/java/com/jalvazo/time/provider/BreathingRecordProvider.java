package com.jalvazo.time.provider;

import android.content.Context;
import android.view.View;

import adapter.RecyclerItemProvider;
import com.jalvazo.db.entity.BreathingRecord;
import com.jalvazo.time.R;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

/**
 * One breathing session on the record timeline, in the todo record row: the pattern and its
 * rounds, the length, and a delete button.
 */
public class BreathingRecordProvider extends RecyclerItemProvider<BreathingRecord> {

    private OnDeleteListener deleteListener;

    public BreathingRecordProvider(Context context) {
        super(R.layout.item_todo_record);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, BreathingRecord item) {
        holder.setText(R.id.tv_todo_content, item.patternName + " · " + item.cycleCount + "轮");
        int seconds = item.durationSeconds;
        // Lengths under a minute show seconds only; 125 seconds shows as 2分5秒.
        holder.setText(R.id.tv_execute_time, seconds >= 60 ? seconds / 60 + "分" + seconds % 60 + "秒" : seconds + "秒");
        holder.getView(R.id.iv_delete).setOnClickListener(v -> {
            // The position is read at tap time, and -1 (a row with no adapter position) skips the
            // callback.
            if (deleteListener != null && holder.getAdapterPosition() != -1) {
                deleteListener.onDeleteClick(holder.getAdapterPosition(), item);
            }
        });
    }

    public interface OnDeleteListener {
        void onDeleteClick(int position, BreathingRecord item);
    }
}
