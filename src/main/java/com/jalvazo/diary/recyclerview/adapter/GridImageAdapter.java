/*
 * Backs an image-picker grid of path strings that ends in an add cell while fewer than maxImages
 * paths are held. getItemCount and isAddPosition place that cell; onBindViewHolder shows the add
 * icon there and, elsewhere, a Glide-loaded image with a delete button. Add taps go to the
 * AddClickListener given at construction, image taps and long presses go to optional listeners,
 * and deletes remove the path and notify so the add cell returns once the count falls below the
 * limit.
 */
package com.jalvazo.diary.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvazo.diary.R;
import com.miroto.utillibrary.util.ImageRequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    // 图片列表
    private List<String> images = new ArrayList<>();
    /**
     * Path limit; 9 unless setMaxImages changes it.
     */
    private int maxImages = 9;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;
    private final LayoutInflater inflater;
    private final AddClickListener addListener;
    public GridImageAdapter(Context context, AddClickListener addListener){
        this.inflater=LayoutInflater.from(context);
        this.addListener=addListener;
    }

    // 判断是否是添加按钮位置
    private boolean isAddPosition(int position) {
        // 添加按钮在最后一位
        return position == (images.size() == 0 ? 0 : images.size());
    }
    private void onAddClicked(View view) {
            addListener.onAddClick();
    }

    /**
     * Position is read when tapped, not captured at bind, because earlier deletions shift cells;
     * the check ignores NO_POSITION and out-of-range indexes.
     */
    private void onDeleteClicked(GridImageAdapter.ViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && images.size() > position) {
            images.remove(position);
            notifyItemRemoved(position);
            // At the limit there was no add slot: it comes back at the end.
            if (images.size() == maxImages - 1) notifyItemInserted(images.size());
            // Example with limit 9 and 9 paths: deleting index 2 leaves 8, inserts the add cell at
            // 8, then refreshes cells from 2 onward.
            notifyItemRangeChanged(position, images.size());
        }
    }
    private void onItemClicked(GridImageAdapter.ViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        this.clickListener.onItemClick(view, position);
    }
    /**
     * Always reports the long press consumed, so it is not followed by a click.
     */
    private boolean onItemLongClicked(GridImageAdapter.ViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return true;  // 返回true表示消费事件
        }
        this.longClickListener.onItemLongClick(holder, position, view);
        return true;  // 返回true表示消费事件
    }
    /**
     * Same removal and notifications as a delete tap, by index; any exception is printed and
     * swallowed.
     */
    public void removeItem(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && images.size() > position) {
                images.remove(position);
                notifyItemRemoved(position);
                if (images.size() == maxImages - 1) notifyItemInserted(images.size());
                notifyItemRangeChanged(position, images.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public List<String> getImages() {
        // Never returns null; a null list yields a fresh empty list that is not stored, so changes
        // to it are lost.
        return images == null ? new ArrayList<>() : images;
    }
    @Override
    public int getItemCount() {
        // Below the limit one extra slot holds the add cell: with limit 9, 3 paths give 4 items,
        // while 9 paths give 9 and no add cell.
        return images.size() < maxImages ? images.size() + 1 : images.size();
    }
    @Override
    public void onBindViewHolder(@NonNull GridImageAdapter.ViewHolder holder, int position) {
        // The add cell sits at the index equal to the path count, which only exists below the
        // limit.
        if (isAddPosition(position)) {
            holder.imageView.setImageResource(R.drawable.ic_add_image);
            holder.imageView.setOnClickListener(this::onAddClicked);
            // A recycled image cell keeps its long-press listener unless it is cleared here.
            holder.imageView.setOnLongClickListener(null);
            holder.deleteView.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(v -> onDeleteClicked(holder, v));
            String imagePath = images.get(position);
            if (imagePath.isEmpty()) {
                return;
            }
            Glide.with(holder.itemView.getContext())
                    .load(imagePath)
                    .apply(ImageRequestOptions.INSTANCE.roundedOptions())
                    .into(holder.imageView);
            // Handlers capture the holder rather than the position, so they look up the current
            // position when fired.
            if (this.clickListener != null) {
                holder.imageView.setOnClickListener(v -> this.onItemClicked(holder,v));
            }
            if (this.longClickListener != null) {
                holder.imageView.setOnLongClickListener(v -> this.onItemLongClicked(holder,v));
            }
        }
    }
    @NonNull
    @Override
    public GridImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_image_picker, parent, false);
        return new GridImageAdapter.ViewHolder(view);
    }
    /**
     * Caches the image and delete views looked up from item_image_picker.
     */
    static public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView deleteView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.fiv);
            deleteView = itemView.findViewById(R.id.iv_del);
        }
    }
    public void removeImageSafely(int position) {
        // Removes without any adapter notification, so the caller must refresh the grid; position
        // must not be negative.
        if (images != null && position < images.size()) {
            images.remove(position);
        }
    }
    public void setImages(List<String> images) {
        // Stores the caller's list itself, not a copy, so deletions edit it; nothing is notified
        // here.
        this.images = images;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    public void setItemLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface ItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
    // 添加按钮点击接口
    public interface AddClickListener {
        void onAddClick ();
    }
}
