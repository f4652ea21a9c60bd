/*
 * RecyclerView adapter for a settings list. It registers a header delegate and a normal delegate
 * with the same layout variant, and funnels their callbacks into two adapter-level listeners.
 * Header and normal taps both reach one ItemClickListener, and switch changes reach an
 * ItemCheckListener. Rows handled by the header delegate are reported as sticky headers. The
 * id-based helpers scan the item list linearly.
 */
package com.miroto.utillibrary.settingstickyrecyclerview.adapter;

import com.miroto.utillibrary.settingstickyrecyclerview.base.BaseRecyclerAdapterWithDelegate;
import com.miroto.utillibrary.settingstickyrecyclerview.model.SettingItem;
import com.miroto.utillibrary.settingstickyrecyclerview.sticky.StickyHeaderProvider;

@SuppressWarnings("ALL")
public class SettingRecyclerAdapter extends BaseRecyclerAdapterWithDelegate<SettingItem> implements StickyHeaderProvider {

	private ItemClickListener clickListener;
	private ItemCheckListener checkListener;

	/**
	 * i selects the layout variant for both delegates. The bridging listeners read the adapter's
	 * fields when an event fires, so the outer listeners can be set or replaced after
	 * construction.
	 */
	public SettingRecyclerAdapter(int i) {
		SettingHeaderDelegate headerDelegate = new SettingHeaderDelegate(i);
		SettingNormalDelegate normalDelegate = new SettingNormalDelegate(i);
		addDelegate(headerDelegate);
		addDelegate(normalDelegate);
		headerDelegate.setOnHeaderItemClickListener(new SettingHeaderDelegate.HeaderClickListener() {
			@Override
			public void onHeaderClick(int index, SettingItem item) {
				if (clickListener != null) {
					clickListener.onItemClick(index, item);
				}
			}
		});
		normalDelegate.setOnNormalItemClickListener(new SettingNormalDelegate.NormalItemClickListener() {
			@Override
			public void onItemClick(int index, SettingItem item) {
				if (clickListener != null) {
					clickListener.onItemClick(index, item);
				}
			}
		});
		normalDelegate.setOnSwitchItemCheckListener(new SettingNormalDelegate.SwitchCheckListener() {
			@Override
			public void onCheckedChanged(int index, SettingItem item, boolean check) {
				if (checkListener != null) {
					checkListener.onItemCheck(index, item, check);
				}
			}
		});
	}

	public void setOnItemClickListener(ItemClickListener itemClickListener) {
		this.clickListener = itemClickListener;
	}

	public void setOnItemCheckListener(ItemCheckListener itemCheckListener) {
		this.checkListener = itemCheckListener;
	}

	public interface ItemClickListener {
		void onItemClick(int index, SettingItem item);
	}

	public interface ItemCheckListener {
		void onItemCheck(int index, SettingItem item, boolean check);
	}

	@Override
	public boolean isStickyHeader(int i) {
		int type = getItemViewType(0);
		// Items handled by the header delegate stick to the top
		if(delegatesManager.getDelegate(i) instanceof SettingHeaderDelegate) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first position whose item has this id, or -1 when none matches.
	 */
	public int findPositionById(int id) {
		for (int i = 0; i < getItems().size(); i++) {
			SettingItem item = getItem(i);
			if(item.getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first item with this id, or null when none matches.
	 */
	public SettingItem getItemById(int id) {
		for (SettingItem item : getItems()) {
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}

	public void setItemTextById(int id, String text) {
		// A null text is stored as an empty string.
		text = text==null? "" : text;
		// Unlike findPositionById, the loop does not stop at the first match: every item with this
		// id is updated and its position notified.
		for (int i = 0; i < getItems().size(); i++) {
			SettingItem item = getItem(i);
			if(item.getId() == id) {
				item.setText(text);
				notifyItemChanged(i);
			}
		}
	}
}
