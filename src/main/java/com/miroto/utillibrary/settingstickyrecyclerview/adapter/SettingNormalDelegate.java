/*
 * Binds every non-header row of a settings list. Title, secondary text, sub text, icon, next
 * arrow, switch and circular image are each shown or hidden from the item's fields. Secondary text
 * is coloured by the highlight flag, and taps and switch changes are forwarded with the item's id.
 * Each optional view is set on every bind, because rows are recycled and would otherwise keep the
 * last item's state.
 */
package com.miroto.utillibrary.settingstickyrecyclerview.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.miroto.utillibrary.R;
import com.miroto.utillibrary.settingstickyrecyclerview.base.AdapterDelegate;
import com.miroto.utillibrary.settingstickyrecyclerview.model.SettingItem;

import java.util.List;

@SuppressWarnings("ALL")
public class SettingNormalDelegate extends AdapterDelegate<List<SettingItem>> {
	private int layoutType = 0;
	private NormalItemClickListener normalClickListener;
	private SwitchCheckListener switchListener;
	/**
	 * ARGB colours for the secondary text; the inactive one is black at 0x66 alpha, about 40%
	 * opacity.
	 */
	private int activeColor = 0xFFDA595C;
	private int inactiveColor = 0x66000000;

	public SettingNormalDelegate(int layoutType) {
		this.layoutType = layoutType;
	}

	@Override
	public int getLayoutId() {
		if(layoutType == 0) {
			return R.layout.list_item_setting_normal;
		} else {
			return R.layout.list_item_setting_normal2;
		}
	}

	@Override
	public void bindViewHolder(List<SettingItem> items, final AdapterDelegate.ViewHolder holder, final int position) {
		final SettingItem item = items.get(position);

		holder.setText(R.id.main_txt, item.getTitle());
		if(item.getSecondaryText() != null) {
			holder.setVisible(R.id.secondary_txt, true);
			holder.setText(R.id.secondary_txt, item.getSecondaryText());
		} else {
			holder.setVisible(R.id.secondary_txt, false);
		}
		if(item.getSubText() != null) {
			holder.setVisible(R.id.sub_txt, true);
			holder.setText(R.id.sub_txt, item.getSubText());
		} else {
			holder.setVisible(R.id.sub_txt, false);
		}
		// -1 marks an item with no icon.
		if(item.getIconRes() != -1) {
			holder.setVisible(R.id.left_img, true);
			holder.setImageResource(R.id.left_img, item.getIconRes());
		} else {
			holder.setVisible(R.id.left_img, false);
		}

		// Colour is set even when the secondary text is hidden, so a later bind that shows it
		// starts with the right colour.
		if(item.isHighlight()) {
			holder.setTextColor(R.id.secondary_txt, activeColor);
		} else {
			holder.setTextColor(R.id.secondary_txt, inactiveColor);
		}

		if(item.isShowNext()) {
			holder.setVisible(R.id.next_img, true);
		} else {
			holder.setVisible(R.id.next_img, false);
		}

		if(item.isShowSwitch()) {
			holder.setVisible(R.id.my_switch, true);
			// Layout type 0 uses a SwitchCompat, the other layout a ToggleButton
			if(layoutType == 0) {
				SwitchCompat switchBtn = (SwitchCompat) holder.itemView.findViewById(R.id.my_switch);
				// The old listener is removed before setChecked, so setting a recycled switch to
				// this item's state does not report a change for the item it was last bound to.
				switchBtn.setOnCheckedChangeListener(null);
				switchBtn.setChecked(item.isChecked());
				switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(switchListener != null) {
							switchListener.onCheckedChanged(item.getId(), item, isChecked);
						}
					}
				});
			} else {
				// Same steps as the SwitchCompat branch, for the ToggleButton in the other layout.
				ToggleButton switchBtn = (ToggleButton) holder.itemView.findViewById(R.id.my_switch);
				switchBtn.setOnCheckedChangeListener(null);
				switchBtn.setChecked(item.isChecked());
				switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(switchListener != null) {
							switchListener.onCheckedChanged(item.getId(), item, isChecked);
						}
					}
				});
			}
		} else {
			holder.setVisible(R.id.my_switch, false);
		}

		// A null or empty URL hides the image view instead of loading.
		if(item.getImageUrl() != null && (!item.getImageUrl().isEmpty())) {
			ImageView thumbImg = (ImageView) holder.getView(R.id.content_img);
			holder.setVisible(R.id.content_img, true);
			// Glide caches all data on disk and draws the image cropped to a circle by CircleCrop.
			Glide.with(thumbImg).asDrawable().load(item.getImageUrl())
					.apply(
							new RequestOptions()
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.centerCrop()
									.dontTransform().dontAnimate()
									.transform(new CircleCrop())
					).into(thumbImg);
		} else {
			holder.setVisible(R.id.content_img, false);
		}

		// Reports the item's id and item, not the adapter position.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(normalClickListener != null) {
					normalClickListener.onItemClick(item.getId(), item);
				}
			}
		});
	}

	@Override
	public boolean isForViewType(@NonNull List<SettingItem> items, int position) {
		SettingItem item = items.get(position);
		// The exact opposite of SettingHeaderDelegate's test, so each item is claimed by exactly
		// one of the two delegates.
		return !item.isHeader();
	}

	public void setOnNormalItemClickListener(NormalItemClickListener clickListener) {
		this.normalClickListener = clickListener;
	}

	public void setOnSwitchItemCheckListener(SwitchCheckListener checkListener) {
		this.switchListener = checkListener;
	}

	public interface NormalItemClickListener {
		void onItemClick(int index, SettingItem item);
	}

	public interface SwitchCheckListener {
		void onCheckedChanged(int index, SettingItem item, boolean check);
	}
}
