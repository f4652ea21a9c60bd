/*
 * Binds the header rows of a settings list: it claims items whose isHeader is true, picks one of
 * two header layouts, shows the title and reports taps. Taps reach the listener set through
 * setOnHeaderItemClickListener, if one is set.
 */
package com.miroto.utillibrary.settingstickyrecyclerview.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.miroto.utillibrary.R;
import com.miroto.utillibrary.settingstickyrecyclerview.base.AdapterDelegate;
import com.miroto.utillibrary.settingstickyrecyclerview.model.SettingItem;

import java.util.List;

@SuppressWarnings("ALL")
public class SettingHeaderDelegate extends AdapterDelegate<List<SettingItem>> {

	private int layoutType = 0;
	private HeaderClickListener clickListener;

	public SettingHeaderDelegate(int layoutType) {
		this.layoutType = layoutType;
	}

	@Override
	public int getLayoutId() {
		// 0 selects the first header layout; any other value selects the second.
		if(layoutType == 0) {
			return R.layout.list_item_setting_header;
		} else {
			return R.layout.list_item_setting_header2;
		}
	}

	@Override
	public void bindViewHolder(List<SettingItem> items, final AdapterDelegate.ViewHolder holder, final int position) {
		final SettingItem item = items.get(position);
		holder.setText(R.id.title_txt, item.getTitle());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener != null) {
					// Reports the item's id, not its adapter position, together with the item
					// captured when the row was bound.
					clickListener.onHeaderClick(item.getId(), item);
				}
			}
		});
	}

	@Override
	public boolean isForViewType(@NonNull List<SettingItem> items, int position) {
		SettingItem item = items.get(position);
		return item.isHeader();
	}

	public void setOnHeaderItemClickListener(HeaderClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface HeaderClickListener {
		void onHeaderClick(int index, SettingItem item);
	}
}
