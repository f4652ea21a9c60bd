/*
 * Binds each NoteItem on the note-edit screen to either a still image or a live-photo player,
 * inside a container sized from the item's note style. convert takes the live-photo path when the
 * content carries the live-photo prefix. On that path, http(s) sources go through OssMediaCache
 * and the player gets the cached file or the resolved play URL, while missing local sources show a
 * text placeholder. Plain images go through Glide unless the local file is missing. The player's
 * tag holds the bound content string, and both the asynchronous cache callback and the
 * playback-error handler compare against it, so results for a view that has since been rebound are
 * dropped. Image, item and delete taps report the bound position to an OperationListener.
 */
package com.jalvazo.time.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvazo.db.entity.NoteItem;
import com.jalvazo.time.R;
import com.jalvazo.time.controller.TimeController;
import com.jalvazo.time.utils.DensityUtils;
import com.jalvazo.time.utils.ScreenUtils;
import com.miroto.camera.liveplayer.LivePhotoPlayerView;
import com.miroto.mumulibrary.oss.OssMediaCache;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 笔记编辑页的图片/实况条目Provider
 * 支持图片点击、条目点击与删除操作
 */
public class NoteItemEditProvider extends adapter.RecyclerItemProvider<NoteItem> {

    private final Context context;
    private boolean editable = false;//编辑模式--删除按钮显示隐藏

    private OperationListener listener;
    private static final String LIVE_PHOTO_PREFIX = "mooda-live-photo://";

    /**
     * Content strings whose playback was requested and has not yet failed. An error is shown only
     * for content in this set, and handling an error removes the entry.
     */
    private final HashSet<String> pendingPlaybackUrls = new HashSet<>();

    private boolean isMissingLocalFile(String url) {
        if (url == null) {
            return true;
        }
        String trimmed = url.trim();
        if (trimmed.isEmpty()) {
            return true;
        }
        if (isHttpUrl(trimmed) || trimmed.startsWith("android.resource://") || trimmed.startsWith("file:///android_res/")) {
            return false;
        }
        if (trimmed.startsWith("content://")) {
            try {
                Uri uri = Uri.parse(trimmed);
                InputStream is = context.getContentResolver().openInputStream(uri);
                if (is != null) {
                    is.close();
                    return false;
                }
            } catch (Exception ignored) {
            }
            return true;
        }
        String path = trimmed;
        if (path.startsWith("file:///")) {
            Uri uri = Uri.parse(path);
            path = uri.getPath();
        } else if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        if (path == null || path.trim().isEmpty()) {
            return true;
        }
        return !new File(path).exists();
    }
    private boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private void onPlaybackRequested(NoteItem item, LivePhotoPlayerView livePhotoView) {
        pendingPlaybackUrls.add(item.content);
    }

    /**
     * Shows the failure placeholder only when the failing player is still tagged with this item's
     * content, playback was requested for it, and the view is attached and visible. A detached or
     * hidden view only clears the pending entry, so an item scrolled off screen never shows the
     * error later.
     */
    private void onPlaybackError(NoteItem item, ImageView iv_image, LivePhotoPlayerView livePhotoView, LivePhotoPlayerView view) {
        if (item.content == null || !item.content.equals(view.getTag())) {
            return;
        }
        if (!pendingPlaybackUrls.contains(item.content)) {
            return;
        }
        if (!view.isAttachedToWindow() || view.getVisibility() != View.VISIBLE) {
            pendingPlaybackUrls.remove(item.content);
            return;
        }
        pendingPlaybackUrls.remove(item.content);
        showErrorState(iv_image, livePhotoView, "实况加载失败");
    }

    /**
     * Tears down the player, tag included, so the next bind finds sameTag false and sets the
     * source again, then centers the message in the still view.
     */
    private void showErrorState(ImageView iv_image, LivePhotoPlayerView livePhotoView, String message) {
        livePhotoView.resetToStill();
        livePhotoView.setLivePhotoUri(null);
        livePhotoView.setTag(null);
        livePhotoView.setVisibility(View.GONE);

        iv_image.setVisibility(View.VISIBLE);
        iv_image.setScaleType(ImageView.ScaleType.CENTER);
        iv_image.setImageDrawable(new drawable.TextPlaceholderDrawable(context, message));
    }

    private String stripLivePhotoPrefix(String url) {
        if (!isLivePhotoUrl(url)) {
            return url;
        }
        return Uri.decode(url.substring(LIVE_PHOTO_PREFIX.length()));
    }

    /**
     * Each tag holds the position taken at bind time, so a tap reports the position from the last
     * convert, not from the moment of the tap.
     */
    private void bindClickListeners(RecyclerViewHolder holder, ImageView iv_image, ImageView iv_delete) {
        iv_image.setTag(holder.getAdapterPosition());
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick((Integer) v.getTag());
                }
            }
        });
        holder.itemView.setTag(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((Integer) v.getTag());
                }
            }
        });
        iv_delete.setTag(holder.getAdapterPosition());
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick((Integer) v.getTag());
                }
            }
        });
    }

    private boolean isLivePhotoUrl(String url) {
        return url != null && url.startsWith(LIVE_PHOTO_PREFIX);
    }

    /**
     * 创建笔记图片编辑Provider
     */
    public NoteItemEditProvider(Context context) {
        super(R.layout.provider_note_editimage);
        this.context = context;
    }

    /**
     * 设置编辑模式
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * 设置操作监听器
     */
    public void setOnOperationListener(OperationListener listener) {
        this.listener = listener;
    }


    @Override
    public void convert(RecyclerViewHolder holder, NoteItem noteItem) {

        FrameLayout layProgress = (FrameLayout) holder.getView(R.id.image_container);
        ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
        LivePhotoPlayerView livePhotoView = (LivePhotoPlayerView) holder.getView(R.id.live_photo_player);
        // 按笔记样式的宽高比设置图片容器的大小，无样式时为正方形
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int imageWidth = screenWidth;
        int imageHeight = screenWidth;

        if (noteItem.noteStyle != null && noteItem.noteStyle.width > 0 && noteItem.noteStyle.height > 0) {
            // Height follows the style's ratio in integer arithmetic: a 1080-pixel screen with a 3
            // by 4 style gives 1080 * 4 / 3 = 1440.
            imageHeight = screenWidth * noteItem.noteStyle.height / noteItem.noteStyle.width;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                imageWidth, imageHeight
        );
        // The 12 dp side padding sits inside the container, so the media is narrower than the
        // screen width while the height stays as computed.
        layProgress.setPadding(DensityUtils.dpToPx(context, 12.0F), 0, DensityUtils.dpToPx(context, 12.0F), 0);
        layProgress.setLayoutParams(layoutParams);

        // Padding and layout params are set on every bind because holders are reused across items.
        iv_image.setPadding(0, 0, 0, 0);
        iv_image.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));
        livePhotoView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ));

        final ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
        // The delete button shows in edit mode or when this item is focused.
        if (noteItem.isFocurs || editable) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        if (isLivePhotoUrl(noteItem.content)) {
            // Clearing stops a pending Glide load from filling the hidden still view.
            Glide.with(context).clear(iv_image);
            iv_image.setVisibility(View.GONE);

            livePhotoView.setVisibility(View.VISIBLE);
            livePhotoView.setContentFitMode(true);
            livePhotoView.setFirstFrameFallbackEnabled(true);
            livePhotoView.setLiveBadgeSize(28);
            livePhotoView.setBadgeMarginDp(true, 0);

            String rawLiveUrl = stripLivePhotoPrefix(noteItem.content);
            final String liveUrl = TimeController.INSTANCE.resolvePlayUrl(rawLiveUrl);
            // sameTag is true when the holder is rebound to the same live photo; the current
            // source is then kept instead of being reset and reloaded.
            boolean sameTag = noteItem.content != null && noteItem.content.equals(livePhotoView.getTag());
            livePhotoView.setTag(noteItem.content);
            // Listeners are replaced on every bind so they capture this item and these views.
            livePhotoView.setOnPlaybackRequestListener(playerView -> onPlaybackRequested(noteItem, playerView));
            livePhotoView.setOnPlaybackErrorListener(playerView -> onPlaybackError(noteItem, iv_image, livePhotoView, playerView));
            if (!sameTag) {
                livePhotoView.setLivePhotoUri(null);
            }
            if (isHttpUrl(rawLiveUrl)) {
                // The callback may run after the holder has been rebound, and the tag check
                // discards it then. A null file falls back to the resolved play URL, and
                // setLivePhotoUriIfChanged leaves an identical source alone.
                OssMediaCache.INSTANCE.fetch(context, rawLiveUrl, liveUrl, new Function1<File, Unit>() {
                    @Override
                    public Unit invoke(File localFile) {
                        if (noteItem.content == null || !noteItem.content.equals(livePhotoView.getTag())) {
                            return Unit.INSTANCE;
                        }
                        Uri playUri;
                        if (localFile != null) {
                            playUri = Uri.fromFile(localFile);
                        } else {
                            playUri = liveUrl == null ? null : Uri.parse(liveUrl);
                        }
                        livePhotoView.setLivePhotoUriIfChanged(playUri);
                        return Unit.INSTANCE;
                    }
                });
            } else if (isMissingLocalFile(rawLiveUrl)) {
                // A missing local live photo gets the same teardown as showErrorState, with its
                // own message.
                livePhotoView.resetToStill();
                livePhotoView.setLivePhotoUri(null);
                livePhotoView.setTag(null);
                livePhotoView.setVisibility(View.GONE);

                iv_image.setVisibility(View.VISIBLE);
                iv_image.setScaleType(ImageView.ScaleType.CENTER);
                iv_image.setImageDrawable(new drawable.TextPlaceholderDrawable(context, "实况已丢失"));
            } else if (!sameTag) {
                livePhotoView.setLivePhotoUriIfChanged(liveUrl == null ? null : Uri.parse(liveUrl));
            }
        } else {
            // For still images the player is torn down and its tag cleared, so a later live-photo
            // bind to this holder never matches sameTag.
            livePhotoView.resetToStill();
            livePhotoView.setLivePhotoUri(null);
            livePhotoView.setTag(null);
            livePhotoView.setVisibility(View.GONE);

            iv_image.setVisibility(View.VISIBLE);
            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Missing local files skip Glide entirely; the error drawable covers loads that fail
            // afterwards, such as an unreachable http URL.
            if (isMissingLocalFile(noteItem.content)) {
                Glide.with(context).clear(iv_image);
                iv_image.setScaleType(ImageView.ScaleType.CENTER);
                iv_image.setImageDrawable(new drawable.TextPlaceholderDrawable(context, "图片已丢失"));
            } else {
                Glide.with(context).load(TimeController.INSTANCE.getMediaInfo(noteItem.content))
                        .placeholder(R.drawable.bg_default_image)
                        .error(new drawable.TextPlaceholderDrawable(context, "图片加载失败"))
                        .into(iv_image);
            }
        }

        // Listeners are bound after the content so that every bind refreshes the stored positions.
        bindClickListeners(holder, iv_image, iv_delete);
    }

    /**
     * 图片加载配置
     */
    public RequestOptions createRequestOptions() {
        return new RequestOptions()
                .skipMemoryCache(true) // 不缓存内存
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                .centerCrop()
                .dontAnimate()
                .transform(new CenterCrop(), new RoundedCorners(4));
    }

    /**
     * 操作监听器接口
     */
    public interface OperationListener {
        /**
         * 删除按钮被点击
         */
        void onDeleteClick(int position);

        /**
         * 图片被点击
         */
        void onImageClick(int position);

        /**
         * item被点击
         */
        void onItemClick(int position);
    }

}
