package com.jalvazo.time.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import adapter.RecyclerItemProvider;
import com.jalvazo.time.R;
import com.jalvazo.time.bean.TodoTimeTypeBean;
import com.miroto.mumulibrary.controller.SubjectColorController;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class TodoTimeTypeProvider extends RecyclerItemProvider<TodoTimeTypeBean> {

    private final Context context;
    private OnItemClickListener clickListener;
    public TodoTimeTypeProvider(Context context) {
        super(R.layout.item_todo_time_type_provider);
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(RecyclerViewHolder holder, TodoTimeTypeBean item) {
        TextView title = (TextView) holder.getView(R.id.title);
        title.setText(item.title);

        TextView number = (TextView) holder.getView(R.id.tv_numbers);
        // Concatenating with an empty string turns the number into text; the SetTextI18n lint
        // warning is suppressed for this.
        number.setText(item.number + "");

        ImageView iv_dot = (ImageView) holder.getView(R.id.iv_dot);
        // Only types 0 to 3 set an icon here; type 4 gets its icon in the block below.
        switch (item.type) {
            case 0:
                iv_dot.setImageResource(R.drawable.todo_ic_sun);
                break;
            case 1:
                iv_dot.setImageResource(R.drawable.todo_ic_rainbow);
                break;
            case 2:
                iv_dot.setImageResource(R.drawable.todo_ic_someday);
                break;
            case 3:
                iv_dot.setImageResource(R.drawable.todo_ic_upcoming);
                break;
        }

        // Type 4 uses the holder's own context for the tint and colour, while other types use the
        // constructor's context. The count is shown again for other types, which matters when a
        // recycled view was last bound to type 4.
        if (item.type == 4) {
            Context itemContext = holder.itemView.getContext();
            iv_dot.setImageDrawable(SubjectColorController.INSTANCE
                    .tintDrawable(itemContext, R.drawable.todo_add_group));
            title.setTextColor(ContextCompat.getColor(itemContext, R.color.subject_color));
            number.setVisibility(View.GONE);
        } else {
            title.setTextColor(context.getResources().getColor(R.color.common_text_color));
            number.setVisibility(View.VISIBLE);
        }

        holder.getView(R.id.ll_main_container).setTag(item);
        holder.getView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the holder has no adapter position (-1).
                if (clickListener != null && holder.getAdapterPosition() != -1) {
                    clickListener.onItemClick(holder.getAdapterPosition(), (TodoTimeTypeBean) v.getTag());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TodoTimeTypeBean item);
    }
}
