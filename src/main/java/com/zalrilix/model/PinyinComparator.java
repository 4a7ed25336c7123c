package com.zalrilix.model;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 说明：按拼音首字母排序，"#" 排在最后；同一字母内按国家名的拼音
 */
public class PinyinComparator implements Comparator<CountrySelectModel> {

	/**
	 * A Collator for Locale.CHINA orders Chinese names by that locale's rules rather than by char
	 * code.
	 */
	private Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(CountrySelectModel o1, CountrySelectModel o2) {
		String l1 = o1.getSortLetters(), l2 = o2.getSortLetters();
		if (!l1.equals(l2)) {
			// For different groups, "#" goes after any other group and the rest compare as plain
			// strings, e.g. "b" before "c".
			return l1.equals("#") ? 1 : l2.equals("#") ? -1 : l1.compareTo(l2);
		}
		return collator.compare(o1.getCountryName(), o2.getCountryName());
	}

}
