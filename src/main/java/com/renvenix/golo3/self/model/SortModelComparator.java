package com.renvenix.golo3.self.model;

import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.setting.activity.PinyinComparatorForCountryList;
import com.renvenix.golo3.tools.CharacterParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders city rows like the country list, and makes the rows of names: the section letter is the
 * first letter of the pinyin, "#" when that is no letter A-Z.
 */
public class SortModelComparator extends PinyinComparatorForCountryList {

	public List<SortModel> filledData(List<String> names) {
		CharacterParser parser = CharacterParser.getInstance();
		List<SortModel> rows = new ArrayList<SortModel>();
		for (String name : names) {
			SortModel row = new SortModel();
			row.setName(name);
			String pinyin = parser.getSelling(name);
			String letter = pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
			row.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			rows.add(row);
		}
		return rows;
	}
}
