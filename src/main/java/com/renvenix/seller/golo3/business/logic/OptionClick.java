/*
 * Callback for clicking an option, given its position, tag and mark.
 */
package com.renvenix.seller.golo3.business.logic;

public interface	OptionClick<T>
{
	void	optionOnClick(int position,T tag,int mark);
}
