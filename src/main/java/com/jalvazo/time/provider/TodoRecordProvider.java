/*
 * Binds a MemoTodoRecord row with its text, a time label and a delete button. The button reports
 * the row's position and record to the listener set with setOnDeleteListener.
 */
package com.jalvazo.time.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import adapter.RecyclerItemProvider;
import com.jalvazo.db.entity.MemoTodoRecord;
import com.jalvazo.time.R;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class TodoRecordProvider extends RecyclerItemProvider<MemoTodoRecord> {

    private Context context;
    private OnDeleteListener deleteListener;
    public TodoRecordProvider(Context context) {
        super(R.layout.item_todo_record);
        this.context = context;
    }

    public void setOnDeleteListener(OnDeleteListener listener){
        this.deleteListener = listener;
    }

    @Override
    public void convert(RecyclerViewHolder holder, MemoTodoRecord item) {
        TextView tv_todo_content = (TextView) holder.getView(R.id.tv_todo_content);
        tv_todo_content.setTag(item);
        tv_todo_content.setText(item.content);

        // A zero minutes value shows createDate without its first 11 characters, so yyyy-MM-dd
        // HH:mm leaves HH:mm; a string shorter than 11 characters throws
        // StringIndexOutOfBoundsException. Otherwise the minute count is shown with a minutes
        // suffix.
        if(item.minites == 0){
            holder.setText(R.id.tv_execute_time, item.createDate.substring(11));
        } else {
            holder.setText(R.id.tv_execute_time, item.minites + "分钟");
        }

        holder.getView(R.id.iv_delete).setTag(item);
        holder.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position of -1 (RecyclerView.NO_POSITION) drops the click. The record passed
                // on comes from the button's tag.
                if (deleteListener != null && holder.getAdapterPosition() != -1) {
                    deleteListener.onDeleteClick(holder.getAdapterPosition(), (MemoTodoRecord) v.getTag());
                }
            }
        });
    }

    public interface OnDeleteListener {
        void onDeleteClick(int position, MemoTodoRecord item);
    }
}
