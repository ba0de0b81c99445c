package com.renvenix.golo3.setting.activity;

import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.tools.CharacterParser;

import java.util.Comparator;

/** Orders countries by section letter, "#" last, then by the pinyin of the name. */
public class PinyinComparatorForCountryList implements Comparator<SortModel> {

	@Override
	public int compare(SortModel a, SortModel b) {
		if (!a.getSortLetters().equals(b.getSortLetters())) {
			if ("#".equals(a.getSortLetters())) {
				return 1;
			}
			if ("#".equals(b.getSortLetters())) {
				return -1;
			}
			return a.getSortLetters().compareTo(b.getSortLetters());
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(a.getName()).compareTo(parser.getSelling(b.getName()));
	}
}
