/*
 * Checks DecimaUtil on fen amounts: yuan strings with and without grouping, and round dropping the
 * last two digits.
 */
package com.quanetor.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimaUtilTest {

	@Test
	public void pricesInFenFormatAsYuan() {
		assertEquals("0.00", DecimaUtil.formatMoney2y(0));
		assertEquals("1,234.56", DecimaUtil.formatMoney2y(123456));
		assertEquals("10000.00", DecimaUtil.formatMoney2yuan(1000000));
		assertEquals(1200, DecimaUtil.round(1299));
	}
}
