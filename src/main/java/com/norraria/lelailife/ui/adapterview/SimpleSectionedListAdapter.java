package com.norraria.lelailife.ui.adapterview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a ListAdapter and puts a section header row before the item each Section names. A header
 * is inflated from the given layout and its title goes into the given TextView id. Headers are
 * not clickable; item positions shift by the number of headers before them.
 */
public class SimpleSectionedListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ListAdapter baseAdapter;
	private final int sectionResourceId;
	private final int textResourceId;
	/** Headers by their position in this (sectioned) list. */
	private final SparseArray<Section> sections = new SparseArray<Section>();

	public SimpleSectionedListAdapter(Context context, ListAdapter baseAdapter,
			int sectionResourceId, int textResourceId) {
		this.inflater = LayoutInflater.from(context);
		this.baseAdapter = baseAdapter;
		this.sectionResourceId = sectionResourceId;
		this.textResourceId = textResourceId;
		baseAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Sections in any order; each one's header goes before the base item at its firstPosition.
	 * For example, sections at 0 and 3 put headers at rows 0 and 4.
	 */
	public void setSections(Section[] newSections) {
		sections.clear();
		Section[] sorted = newSections.clone();
		Arrays.sort(sorted, new Comparator<Section>() {
			@Override
			public int compare(Section a, Section b) {
				return a.firstPosition == b.firstPosition ? 0
						: (a.firstPosition < b.firstPosition ? -1 : 1);
			}
		});
		for (int i = 0; i < sorted.length; i++) {
			sorted[i].sectionedPosition = sorted[i].firstPosition + i;
			sections.append(sorted[i].sectionedPosition, sorted[i]);
		}
		notifyDataSetChanged();
	}

	public boolean isSectionHeaderPosition(int position) {
		return sections.get(position) != null;
	}

	/**
	 * The base adapter's position for a row of this list, or -1 for a header row.
	 */
	private int sectionedPositionToPosition(int sectionedPosition) {
		if (isSectionHeaderPosition(sectionedPosition)) {
			return -1;
		}
		int offset = 0;
		for (int i = 0; i < sections.size(); i++) {
			if (sections.valueAt(i).sectionedPosition > sectionedPosition) {
				break;
			}
			offset--;
		}
		return sectionedPosition + offset;
	}

	@Override
	public int getCount() {
		return baseAdapter.getCount() + sections.size();
	}

	@Override
	public Object getItem(int position) {
		if (isSectionHeaderPosition(position)) {
			return sections.get(position);
		}
		return baseAdapter.getItem(sectionedPositionToPosition(position));
	}

	@Override
	public long getItemId(int position) {
		if (isSectionHeaderPosition(position)) {
			return Integer.MAX_VALUE - sections.indexOfKey(position);
		}
		return baseAdapter.getItemId(sectionedPositionToPosition(position));
	}

	@Override
	public int getViewTypeCount() {
		return baseAdapter.getViewTypeCount() + 1;
	}

	/**
	 * Headers take the type after the base adapter's own types.
	 */
	@Override
	public int getItemViewType(int position) {
		if (isSectionHeaderPosition(position)) {
			return getViewTypeCount() - 1;
		}
		return baseAdapter.getItemViewType(sectionedPositionToPosition(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (isSectionHeaderPosition(position)) {
			return false;
		}
		return baseAdapter.isEnabled(sectionedPositionToPosition(position));
	}

	@Override
	public boolean hasStableIds() {
		return baseAdapter.hasStableIds();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isSectionHeaderPosition(position)) {
			if (convertView == null) {
				convertView = inflater.inflate(sectionResourceId, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(textResourceId);
			title.setText(sections.get(position).title);
			return convertView;
		}
		return baseAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
	}

	/**
	 * A header titled title before the base item at firstPosition.
	 */
	public static class Section {
		int firstPosition;
		int sectionedPosition;
		CharSequence title;

		public Section(int firstPosition, CharSequence title) {
			this.firstPosition = firstPosition;
			this.title = title;
		}
	}
}
