/*
 * Binds one to-do group row: its text, a round color dot, and delete, complete and row buttons
 * whose taps all go to one OnTodoGroupActionListener. Each bind stores the group as the tag of the
 * title and of every clickable view. Each click handler then reads the group from the tapped view,
 * so it gets the group bound when the tap happens.
 */
package com.jalvazo.time.provider;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import adapter.RecyclerItemProvider;
import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvazo.db.entity.MemoTodoGroup;
import com.jalvazo.time.R;
import com.miroto.mumulibrary.utils.ColorUtils;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class CompleteTodoGroupProvider extends RecyclerItemProvider<MemoTodoGroup> {
    private Context context;
    /**
     * Reassigned on every bind, so it holds only the dot of the most recently bound row.
     */
    private TextDrawable dotDrawable;
    public CompleteTodoGroupProvider(Context context) {
        super(R.layout.item_complete_todo_group_provider);
        this.context = context;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, MemoTodoGroup data) {
        TextView textView = (TextView) holder.getView(R.id.title);
        textView.setText(data.content);
        textView.setTag(data);

        // Built with empty text, so only the round fill shows. data.color is passed to
        // ColorUtils.parseColor with the theme's subject color as its second argument.
        dotDrawable = TextDrawable
                .builder()
                .buildRound("", ColorUtils.parseColor(data.color, ContextCompat.getColor(context,R.color.subject_color)));
        ((ImageView) holder.getView(R.id.iv_dot)).setImageDrawable(dotDrawable);

        holder.getView(R.id.btn_delete).setTag(data);
        holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is RecyclerView's no-position value, returned when the holder was removed or
                // its position is pending. Such taps are dropped, as they are while no listener is
                // set.
                if (actionListener != null && holder.getAdapterPosition() != -1) {
                    actionListener.onDeleteClick(holder.getAdapterPosition(), (MemoTodoGroup) view.getTag());
                }
            }
        });

        holder.getView(R.id.ll_main_container).setTag(data);
        holder.getView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null && holder.getAdapterPosition() != -1) {
                    actionListener.onItemClick(holder.getAdapterPosition(), (MemoTodoGroup) view.getTag());
                }
            }
        });

        // Status 1 shows the activate label; any other status shows the layout's own label.
        Button completeButton = (Button) holder.getView(R.id.btn_complete);
        // The first time this view is bound, the layout's button text is cached under a keyed tag.
        // A recycled view that was switched to the status 1 label can then be restored; without
        // the cache the label would stick to later rows. The keyed tag is separate from the plain
        // tag set below, so the two never overwrite each other.
        if (completeButton.getTag(R.id.btn_complete) == null) {
            completeButton.setTag(R.id.btn_complete, completeButton.getText());
        }
        if (data.status == 1) {
            completeButton.setText("激活");
        } else {
            completeButton.setText((CharSequence) completeButton.getTag(R.id.btn_complete));
        }
        holder.getView(R.id.btn_complete).setTag(data);
        holder.getView(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null  && holder.getAdapterPosition() != -1) {
                    actionListener.onCompleteClick(holder.getAdapterPosition(), (MemoTodoGroup) view.getTag());
                }
            }
        });
    }

    /**
     * Every callback receives the adapter position at the moment of the tap and the group read
     * from the tapped view's tag.
     */
    public static interface OnTodoGroupActionListener{
        public void onDeleteClick(int pos, MemoTodoGroup group);
        public void onCompleteClick(int pos, MemoTodoGroup group);
        public void onItemClick(int pos, MemoTodoGroup group);
    }
    /**
     * Null until setOnItemActionListener is called; while it is null every tap is ignored.
     */
    private CompleteTodoGroupProvider.OnTodoGroupActionListener actionListener;

    public void setOnItemActionListener(CompleteTodoGroupProvider.OnTodoGroupActionListener listener){
        this.actionListener = listener;
    }


}
