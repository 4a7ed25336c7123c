// Stand-in for the pinned-header list library (za.co.immedia.pinnedheaderlistview), which no registry serves:
// an adapter that lays out each section as one header row followed by that section's rows.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 说明：分组适配器，列表位置 = 各组（组头 + 组内行）依次排列
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	/**
	 * 组头位置返回 null
	 */
	@Override
	public Object getItem(int position) {
		int inSection = getPositionInSectionForPosition(position);
		return inSection == -1 ? null : getItem(getSectionForPosition(position), inSection);
	}

	@Override
	public long getItemId(int position) {
		int inSection = getPositionInSectionForPosition(position);
		return inSection == -1 ? 0 : getItemId(getSectionForPosition(position), inSection);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int inSection = getPositionInSectionForPosition(position);
		if (inSection == -1) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, inSection, convertView, parent);
	}

	/**
	 * 组头和组内行分开复用
	 */
	@Override
	public int getViewTypeCount() {
		// Fixed at one header type and one row type here, while the library lets subclasses add
		// types through getItemViewTypeCount and getSectionHeaderViewTypeCount.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getPositionInSectionForPosition(position) == -1 ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	public int getSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			start += getCountForSection(section) + 1;
			if (position < start) {
				return section;
			}
		}
		return -1;
	}

	/**
	 * 组头位置返回 -1
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int end = start + getCountForSection(section) + 1;
			if (position < end) {
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}
}
