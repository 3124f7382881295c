/*
 * Rounds and formats money amounts with DecimalFormat; formatMoney2y, formatMoney2yuan and
 * yuan2fen convert by a factor of 100 between integer amounts and two-decimal values.
 */
package com.quanetor.common.utils;

import java.text.DecimalFormat;

public class DecimaUtil {
	
	/**
	 * 舍去百位以下的部分
	 */
	public static int round(int operPrice){
		// Integer division truncates toward zero: 1234 gives 1200 and -1234 gives -1200.
		int str = operPrice/100;
		return str*100;
	}
	public static String formatMoney(int money){
		String str = "0.00";
		if(money == 0){
			return str;
		}
		// Zero returns early; any other int has an integer digit, so none is forced.
		DecimalFormat df = new DecimalFormat("###,###.00");
		str = df.format(money);
		
		return str;
	}
	public static String formatMoney(float money){
		String str = "0.00";
		if(money == 0){
			return str;
		}
		// Example: 1234.5f gives "1,234.50" and 0.5f gives "0.50"; separators follow the default
		// locale.
		DecimalFormat df = new DecimalFormat("###,##0.00");
		str = df.format(money);
		
		return str;
	}
	public static String formatMoney2y(int money){
		String str = "0.00";
		if(money == 0){
			return str;
		}
		
		DecimalFormat df = new DecimalFormat("###,##0.00");
		// Divides by 100 first: 123456 gives "1,234.56".
		str = df.format(money/100.0);
		
		return str;
	}
	public static String formatMoney2yuan(int money){
		String str = "0.00";
		if(money == 0){
			return str;
		}
		
		// No grouping: 1000000 gives "10000.00", as main prints.
		DecimalFormat df = new DecimalFormat("#####0.00");
		str = df.format((double)(money/100.0));
		return str;
	}
	
	public static int yuan2fen(double yuan){
		// Example: 12.34 gives 1234; Math.round absorbs small floating-point error in the product.
		return (int) Math.round(yuan*100);
	}
	
	public static void main(String[] args) {
		System.out.println(DecimaUtil.formatMoney2yuan(1000000));
		
	}

}
