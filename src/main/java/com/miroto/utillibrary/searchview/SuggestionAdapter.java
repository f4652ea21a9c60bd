/*
 * Adapter for a search suggestion dropdown that keeps the full suggestion array and shows only the
 * filtered subset. getFilter supplies a Filter doing a case-insensitive prefix match.
 * publishResults swaps in the matches and notifies the list, and getCount, getItem and getView all
 * read that filtered list. The filtered list starts empty, so no rows appear until a non-empty
 * constraint has been filtered.
 */
package com.miroto.utillibrary.searchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.miroto.utillibrary.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class SuggestionAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private Drawable mIconDrawable;
    private boolean mSingleLine;
    /**
     * Full source list searched by the filter; it and its elements must not be null, or filtering
     * throws.
     */
    private String mAllSuggestions[];
    /**
     * Rows currently shown; replaced as a whole by each published filter result.
     */
    private ArrayList<String> mSuggestions;

    /**
     * Without an icon or single-line flag, rows show no icon and text wraps normally.
     */
    public SuggestionAdapter(Context context, String[] suggestions) {
        mInflater = LayoutInflater.from(context);
        mSuggestions = new ArrayList<String>();
        mAllSuggestions = suggestions;
    }

    public SuggestionAdapter(Context context, String suggestions[], Drawable icon, boolean singleLine) {
        mInflater = LayoutInflater.from(context);
        mSuggestions = new ArrayList<String>();
        mAllSuggestions = suggestions;
        mIconDrawable = icon;
        mSingleLine = singleLine;
    }

    @Override
    public int getCount() {
        return mSuggestions.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // An empty or null constraint leaves values null, so publishResults keeps the
                // previous matches on screen instead of clearing them.
                if (!TextUtils.isEmpty(constraint)) {
                    List<String> suggestions = new ArrayList<>();
                    for (String suggestion : mAllSuggestions) {
                        // Both sides are lowercased, so "Ap" matches "apple" and "APRIL" but not
                        // "grape".
                        if (suggestion.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(suggestion);
                        }
                    }
                    results.values = suggestions;
                    results.count = suggestions.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // The cast holds because performFiltering always stores an ArrayList.
                    mSuggestions = (ArrayList<String>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return mSuggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its position in the filtered list, so ids change when the filter changes.
        return position;
    }

    private class SuggestionViewHolder {
        TextView textView;
        ImageView iconView;

        public SuggestionViewHolder(View rootView) {
            textView = (TextView) rootView.findViewById(R.id.suggestion_text);
            // The icon is looked up and set only when a drawable was given. Each holder is made
            // once per inflated row, so the icon is applied at inflation and kept on reuse.
            if (mIconDrawable != null) {
                iconView = (ImageView) rootView.findViewById(R.id.suggestion_icon);
                iconView.setImageDrawable(mIconDrawable);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.suggest_item, parent, false);
            holder = new SuggestionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }
        String suggestion = (String) getItem(position);
        holder.textView.setText(suggestion);
        // Never undone, which holds because mSingleLine is fixed for the adapter's lifetime.
        if (mSingleLine) {
            holder.textView.setSingleLine();
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        return convertView;
    }
}
