/*
 * Reuses the ValueAddedTax screen for the income tax return. The constructor sets the layout, view
 * ids, period preference key and endpoint path before onCreate reads them.
 */
package com.sellatro.customer.tax;

import com.sellatro.customer.R;

// 所得税申报表：与增值税申报表同一画面，换布局、期间和接口
public class SdsTax extends ValueAddedTax {

	public SdsTax() {
		layout = R.layout.sdsjb;
		backId = R.id.sdsBack;
		monthId = R.id.sdsMonth;
		tableId = R.id.sdsList;
		periodKey = "sdsPeriod";
		path = "getSdsb";
	}
}
