/*
 * Key and Code pair for drop-down lists; toString shows the Code.
 */
package com.meltario.gr3mobile.Business;

public class busCommonDropDownItem {
	public String Key;
	public String Code;

	@Override
	public String toString() {
		return this.Code;
	}
}
