/*
 * Binds a Note to a list card: a one-line summary of its text, an optional cover image loaded
 * through Glide, and three date labels from its creation date. convert resolves the cover by first
 * using the note's stored imgUrl when it is an http(s) or local reference. Otherwise it falls back
 * to the note's first item from DataRepository and writes that value back into the note. Card taps
 * go to the NoteClickListener set with setListener, which receives the adapter position and the
 * note stored in the container's tag.
 */
package com.jalvazo.time.provider;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalvazo.db.entity.Note;
import com.jalvazo.db.entity.NoteItem;
import com.jalvazo.time.R;
import com.jalvazo.time.controller.TimeController;
import com.jalvazo.time.db.DataRepository;
import com.jalvazo.time.utils.DateHelper;
import com.jalvazo.time.utils.FileUtils;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.miroto.utillibrary.provider.RecyclerViewHolder;

public class NoteCardProvider extends adapter.RecyclerItemProvider<Note> {

    private NoteClickListener listener;

    private Context context;
    /**
     * Marker prefix on live-photo references; the remainder of the string is URI-encoded and is
     * decoded once the prefix is removed.
     */
    private static final String LIVE_PHOTO_PREFIX = "mooda-live-photo://";
    /**
     * Summary cutoff in characters, before the ellipsis is appended.
     */
    private static final int MAX_SUMMARY_LENGTH = 160;

    /**
     * 创建笔记卡片Provider
     */
    public NoteCardProvider(Context context) {
        super(R.layout.item_note2_provider);
        this.context = context;
    }

    /**
     * Returns the cover reference for the note. When the stored imgUrl, with any prefix removed,
     * is non-empty and is http(s) or local, it is used as is. Otherwise the first note item's
     * content replaces note.imgUrl and is saved through updateNote, so later binds take the first
     * path. With no such item, the empty or unusable value is returned and convert hides the
     * image.
     */
    private String resolveImageUrl(Note note) {
        String imageUrl = stripLivePhotoPrefix(note.imgUrl);
        if (!TextUtils.isEmpty(imageUrl)
                && (isHttpUrl(imageUrl) || isLocalUrl(imageUrl))) {
            return imageUrl;
        }
        NoteItem firstImageItem = DataRepository.getInstance().getFirstNoteItem(note.id);
        if (firstImageItem != null && !TextUtils.isEmpty(firstImageItem.content)) {
            note.imgUrl = firstImageItem.content;
            DataRepository.getInstance().updateNote(note);
            return stripLivePhotoPrefix(note.imgUrl);
        }
        return imageUrl;
    }

    /**
     * Values without the prefix, including null, come back unchanged; for example, the prefix
     * followed by a%20b.jpg yields a b.jpg.
     */
    private String stripLivePhotoPrefix(String url) {
        if (!isLivePhotoUrl(url)) {
            return url;
        }
        return Uri.decode(url.substring(LIVE_PHOTO_PREFIX.length()));
    }

    /**
     * Line breaks become spaces so the summary stays on one line, and the ends are trimmed. Text
     * over 160 characters is cut to its first 160 plus "...", giving 163 characters.
     */
    private CharSequence buildSummary(String content) {
        String normalized = content.replace('\n', ' ').replace('\r', ' ').trim();
        if (normalized.length() <= MAX_SUMMARY_LENGTH) {
            return normalized;
        }
        return normalized.substring(0, MAX_SUMMARY_LENGTH) + "...";
    }

    private boolean isLivePhotoUrl(String url) {
        return url != null && url.startsWith(LIVE_PHOTO_PREFIX);
    }

    /**
     * True for a path that exists as a file, or for a content, file or android.resource URI; the
     * scheme checks do not test whether the target exists.
     */
    private boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return FileUtils.fileExists(url)
                || url.startsWith("content://")
                || url.startsWith("file://")
                || url.startsWith("android.resource://");
    }

    private boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public void setListener(NoteClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final RecyclerViewHolder holder, Note note) {
        TextView text = (TextView) holder.getView(R.id.title);

        // An empty note leaves the title INVISIBLE rather than GONE, so the card keeps the title's
        // space.
        if (!TextUtils.isEmpty(note.content)) {
            text.setVisibility(View.VISIBLE);
            text.setText(buildSummary(note.content));
        } else {
            text.setVisibility(View.INVISIBLE);
        }

        ImageView iv_img = (ImageView) holder.getView(R.id.iv_img);
        String imageUrl = resolveImageUrl(note);
        // Clearing cancels any load still pending on this recycled view before hiding it, so a
        // previous note's image cannot arrive later.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).clear(iv_img);
            iv_img.setVisibility(View.GONE);
        } else if (isHttpUrl(imageUrl)) {
            iv_img.setVisibility(View.VISIBLE);
            Glide.with(context).load(TimeController.INSTANCE.getMediaInfo(imageUrl))
                    .apply(createRequestOptions())
                    .into(iv_img);
        } else if (isLocalUrl(imageUrl)) {
            iv_img.setVisibility(View.VISIBLE);
            Glide.with(context).load(TimeController.INSTANCE.getMediaInfo(imageUrl))
                    .apply(createRequestOptions())
                    .into(iv_img);
        } else {
            Glide.with(context).clear(iv_img);
            iv_img.setVisibility(View.GONE);
        }

        // The listener reads the note back from the tag at click time, so it gets whichever note
        // was last bound to this holder.
        text.setTag(note);
        holder.getView(R.id.ll_main_container).setTag(note);
        holder.getView(R.id.ll_main_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 when the holder has no current adapter position;
                // such taps are dropped.
                if (listener != null && holder.getAdapterPosition() != -1)
                    listener.onNoteClick(holder.getAdapterPosition(), (Note) v.getTag());
            }
        });

        holder.setText(R.id.tv_day, DateHelper.formatChineseDate(note.createDate, 1));
        holder.setText(R.id.tv_week, DateHelper.formatChineseDate(note.createDate, 0));
        holder.setText(R.id.tv_time, DateHelper.formatChineseDate(note.createDate, 3));
    }

    /**
     * 图片加载配置
     */
    public RequestOptions createRequestOptions() {
        // Center-crops and rounds the corners by 4 pixels, caches both the source and the
        // transformed result on disk, and skips the fade-in.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                .centerCrop()
                .dontAnimate()
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(4)));
    }

    /**
     * Receives the holder's adapter position and the bound note when a card is tapped.
     */
    public interface NoteClickListener {
        void onNoteClick(int position, Note note);
    }
}
