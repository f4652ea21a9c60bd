/*
 * Binds one MemoItem of a memo editor list as an image tile. Ordinary content is loaded with Glide
 * into an ImageView. Content carrying the live-photo prefix is decoded to a URL and played in a
 * LivePhotoPlayerView. The tile takes the full screen width, with its height set by the item's
 * noteStyle aspect ratio, and isMissingLocalFile swaps a lost local source for a text placeholder.
 * The player's tag holds its bound content and loadingContents holds contents with pending
 * playback, so async callbacks can skip views rebound to another item. Image, row and delete
 * clicks report the adapter position to the OnOperationListener.
 */
package com.jalvazo.time.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import adapter.RecyclerItemProvider;
import drawable.TextPlaceholderDrawable;
import com.bumptech.glide.Glide;
import com.jalvazo.db.entity.MemoItem;
import com.jalvazo.time.R;
import com.jalvazo.time.controller.TimeController;
import com.jalvazo.time.utils.DensityUtils;
import com.jalvazo.time.utils.ScreenUtils;
import com.miroto.camera.liveplayer.LivePhotoPlayerView;
import com.miroto.mumulibrary.oss.OssMediaCache;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;

public class MemoEditImageProvider extends RecyclerItemProvider<MemoItem> {
    /**
     * Content starting with this prefix is a live photo; the rest is a URL-encoded address that
     * stripLivePhotoPrefix decodes.
     */
    private static final String LIVE_PHOTO_PREFIX = "mooda-live-photo://";

    private OnOperationListener operationListener;
    /**
     * Contents whose playback was requested and has not yet ended in an error. Entries are keyed
     * by content string, so two rows with equal content share one entry.
     */
    private final HashSet<String> loadingContents = new HashSet<>();
    private Context context;

    public MemoEditImageProvider(Context context) {
        super(R.layout.provider_memo_editimage);
        this.context = context;
    }

    private boolean isHttpUrl(String str) {
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    /**
     * Registered as the player's playback-request listener in convert; marking the content here is
     * what lets a later error for it be handled.
     */
    private void onPlaybackRequested(MemoItem item, LivePhotoPlayerView playerView) {
        loadingContents.add(item.content);
    }

    private void onPlaybackError(MemoItem item, ImageView iv_image, LivePhotoPlayerView playerView, LivePhotoPlayerView errorView) {
        // Acts only if the player is still tagged with this item's content and a playback request
        // for it is pending. The entry is removed in both branches. The fallback is drawn only
        // when the player is attached and visible.
        if (item.content != null && item.content.equals(errorView.getTag()) && loadingContents.contains(item.content)) {
            if (errorView.isAttachedToWindow() && errorView.getVisibility() == View.VISIBLE) {
                loadingContents.remove(item.content);
                showFallback(iv_image, playerView, "实况加载失败");
            } else {
                loadingContents.remove(item.content);
            }
        }
    }

    /**
     * Hides the player and clears its tag and URI, so a later bind treats the content as new. The
     * text placeholder is shown centred in the image view.
     */
    private void showFallback(ImageView iv_image, LivePhotoPlayerView playerView, String text) {
        playerView.resetToStill();
        playerView.setLivePhotoUri(null);
        playerView.setTag(null);
        playerView.setVisibility(View.GONE);
        iv_image.setVisibility(View.VISIBLE);
        iv_image.setScaleType(ImageView.ScaleType.CENTER);
        iv_image.setImageDrawable(new TextPlaceholderDrawable(context, text));
    }

    private String stripLivePhotoPrefix(String content) {
        if (!isLivePhotoUri(content)) {
            return content;
        }
        // Percent escapes in the remainder, such as %2F, are turned back into their characters.
        return Uri.decode(content.substring(LIVE_PHOTO_PREFIX.length()));
    }

    // Binds image, item and delete clicks to the operation listener, tagged with the adapter position
    private void bindClickListeners(RecyclerViewHolder holder, ImageView imageView, ImageView deleteView) {
        imageView.setTag(holder.getAdapterPosition());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onImageClick((Integer) v.getTag());
                }
            }
        });

        holder.itemView.setTag(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onItemClick((Integer) v.getTag());
                }
            }
        });

        deleteView.setTag(holder.getAdapterPosition());
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onDelete((Integer) v.getTag());
                }
            }
        });
    }

    @Override
    public void convert(RecyclerViewHolder holder, MemoItem item) {
        FrameLayout llImageContainer = (FrameLayout) holder.getView(R.id.image_container);
        ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
        LivePhotoPlayerView livePhotoPlayerView = (LivePhotoPlayerView) holder.getView(R.id.live_photo_player);

        //获取屏幕宽度
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // A non-positive stored width or height falls back to the screen width.
        int width = item.noteStyle.width > 0 ? item.noteStyle.width : screenWidth;
        // The height is scaled by integer division to keep the stored aspect ratio at full width.
        // For example, 800x600 on a 1080 px screen gives 600*1080/800 = 810 px.
        int height = item.noteStyle.height > 0 ? item.noteStyle.height : screenWidth;

        //根据高宽确定高度
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                screenWidth, height * screenWidth / width);
        llImageContainer.setPadding(DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 4),
                DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 4));
        llImageContainer.setLayoutParams(layoutParams);
        iv_image.setPadding(0, 0, 0, 0);
        // -1 is MATCH_PARENT, so both the image and the player fill the container inside its
        // padding.
        iv_image.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        livePhotoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        ImageView iv_delete = (ImageView) holder.getView(R.id.iv_delete);
        iv_delete.setVisibility(View.VISIBLE);

        if (isLivePhotoUri(item.content)) {
            // Clearing Glide first stops a pending load from an earlier bind landing in the hidden
            // image view.
            Glide.with(context).clear(iv_image);
            iv_image.setVisibility(View.GONE);
            livePhotoPlayerView.setVisibility(View.VISIBLE);
            livePhotoPlayerView.setContentFitMode(true);
            livePhotoPlayerView.setFirstFrameFallbackEnabled(true);
            livePhotoPlayerView.setLiveBadgeSize(28);
            livePhotoPlayerView.setBadgeMarginDp(true, 0);

            String rawLiveUrl = stripLivePhotoPrefix(item.content);
            String playUrl = TimeController.INSTANCE.resolvePlayUrl(rawLiveUrl);
            // sameContent is true when this recycled player was last bound to the same content. In
            // that case its current URI is kept instead of being reset and loaded again.
            boolean sameContent = item.content != null && item.content.equals(livePhotoPlayerView.getTag());
            // The tag is set before any asynchronous work, so the cache callback and the error
            // listener can tell whether the view still belongs to this item.
            livePhotoPlayerView.setTag(item.content);
            livePhotoPlayerView.setOnPlaybackRequestListener(view -> onPlaybackRequested(item, view));
            livePhotoPlayerView.setOnPlaybackErrorListener(view -> onPlaybackError(item, iv_image, livePhotoPlayerView, view));
            if (!sameContent) {
                livePhotoPlayerView.setLivePhotoUri(null);
            }
            // Remote sources go through OssMediaCache. The callback uses the cached file if there
            // is one and otherwise the resolved play URL. It skips the update if the view has been
            // rebound to other content in the meantime.
            if (isHttpUrl(rawLiveUrl)) {
                OssMediaCache.INSTANCE.fetch(context, rawLiveUrl, playUrl, cachedFile -> {
                    if (item.content != null && item.content.equals(livePhotoPlayerView.getTag())) {
                        Uri playbackUri = cachedFile != null ? Uri.fromFile(cachedFile)
                                : (playUrl == null ? null : Uri.parse(playUrl));
                        livePhotoPlayerView.setLivePhotoUriIfChanged(playbackUri);
                    }
                    // The callback is a Kotlin function type returning Unit, so the Java lambda
                    // must return Unit.INSTANCE.
                    return kotlin.Unit.INSTANCE;
                });
            } else if (isMissingLocalFile(rawLiveUrl)) {
                // A local live source that no longer exists is replaced by a centred text
                // placeholder in the image view.
                livePhotoPlayerView.resetToStill();
                livePhotoPlayerView.setLivePhotoUri(null);
                livePhotoPlayerView.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                iv_image.setScaleType(ImageView.ScaleType.CENTER);
                iv_image.setImageDrawable(new TextPlaceholderDrawable(context, "实况已丢失"));
            } else if (!sameContent) {
                livePhotoPlayerView.setLivePhotoUriIfChanged(playUrl == null ? null : Uri.parse(playUrl));
            }
        } else {
            // Plain images reset the player fully, including its tag, so a later live-photo bind
            // of this view never counts as sameContent.
            livePhotoPlayerView.resetToStill();
            livePhotoPlayerView.setLivePhotoUri(null);
            livePhotoPlayerView.setTag(null);
            livePhotoPlayerView.setVisibility(View.GONE);
            iv_image.setVisibility(View.VISIBLE);
            iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A missing local file gets a centred placeholder, overriding the crop scale type set
            // just above.
            if (isMissingLocalFile(item.content)) {
                Glide.with(context).clear(iv_image);
                iv_image.setScaleType(ImageView.ScaleType.CENTER);
                iv_image.setImageDrawable(new TextPlaceholderDrawable(context, "图片已丢失"));
            } else {
                // Glide loads whatever getMediaInfo returns, showing the default image while
                // loading and a text placeholder on failure.
                Glide.with(context)
                        .load(TimeController.INSTANCE.getMediaInfo(item.content))
                        .placeholder(R.drawable.bg_default_image)
                        .error(new TextPlaceholderDrawable(context, "图片加载失败"))
                        .into(iv_image);
            }
        }
        // Each listener reads the position stored in its view's tag at bind time rather than
        // asking the holder at click time.
        iv_image.setTag(holder.getAdapterPosition());
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onImageClick((Integer) v.getTag());
                }
            }
        });

        holder.itemView.setTag(holder.getAdapterPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onItemClick((Integer) v.getTag());
                }
            }
        });

        iv_delete.setTag(holder.getAdapterPosition());
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationListener != null) {
                    operationListener.onDelete((Integer) v.getTag());
                }
            }
        });
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }


    public interface OnOperationListener {
        void onItemClick(int position);

        void onImageClick(int position);

        void onDelete(int position);
    }

    /**
     * Null content is never a live photo.
     */
    private boolean isLivePhotoUri(String content) {
        return content != null && content.startsWith(LIVE_PHOTO_PREFIX);
    }

    private boolean isMissingLocalFile(String content) {
        // Null or blank content counts as missing.
        if (content == null || content.trim().isEmpty()) {
            return true;
        }
        String value = content.trim();
        // Remote URLs and app resource URIs are not checked and are never reported missing.
        if (isHttpUrl(value) || value.startsWith("android.resource://") || value.startsWith("file:///android_res/")) {
            return false;
        }
        // A content URI counts as present only if the resolver opens a non-null stream. Any
        // exception or a null stream counts as missing.
        if (value.startsWith("content://")) {
            try {
                Uri uri = Uri.parse(value);
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    inputStream.close();
                    return false;
                }
            } catch (Exception ignored) {
                return true;
            }
            return true;
        }
        String path = value;
        if (path.startsWith("file:///")) {
            path = Uri.parse(path).getPath();
        } else if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return path == null || path.trim().isEmpty() || !new File(path).exists();
    }
}
