/*
 * Builds chart axis labels from the current Calendar time: 96 quarter-hour times, the 31 days
 * ending today as MM/dd, the 12 months ending this month as yy/MM and the 5 years ending this
 * year, plus the previous month's day count. The methods share no state, and each reads the clock
 * when it is called.
 */
package com.torverel.installer.util.charts;

import java.util.Calendar;

public class ChartsUtil {
	/**得到一天中每15分钟的时间点*/
	public static String[] getLocalTimeOfDay(){
		int hour=0;
		int minter=0;
		String[] str=new String[24*4];
		// Slots step 15 minutes from 00:00, so i=1 is 00:15 and i=95 is 23:45.
		for(int i=0;i<str.length;i++){
			if(hour<10 ){
				if(minter<10){
					str[i]="0"+hour+":0"+minter;
				}else{
					str[i]="0"+hour+":"+minter;
				}
			}else{
				if(minter<10){
					str[i]=hour+":0"+minter;
				}else{
					str[i]=hour+":"+minter;
				}
			}
			minter+=15;
			if(minter>=60){
				minter=0;
				hour++;
			}
		}
		return str;
	}
	/*
	 * 得到当前的天数
	 */
	public static String[] getDayOfMonth(){
		int[] monDays={31,31,28,31,30,31,30,31,31,30,31,30};//上月的日数
		Calendar cal=Calendar.getInstance();
		String[] str=new String[31];
		int m=cal.get(Calendar.MONTH)+1;
		String strm;
		if(m<10){
			strm="0"+m;
		}else{
			strm=m+"";
		}
		int d=cal.get(Calendar.DATE);
		int k=1;
		// Today fills the tail: on day 10, slots 21..30 hold this month's 01..10.
		for(int i=31-d;i<31;i++){
			if(k<10){
				str[i]=(strm+"/0"+k);
			}else{
				str[i]=(strm+"/"+k);
			}
			k++;
		}
		// monDays[m-1] is the length of the month before m; on the 10th of month 3 this gives
		// 28-21+1=8, so slots 0..20 run from 02/08 to 02/28.
		int ld=monDays[m-1]-(31-d)+1;//最后的日
		if(ld>=0){//当前月只显示当前月（最大情况显示前一月）
			int lm=m-1;
			if(lm<=0){
				lm=12;
			}
			for(int i=0;i<31-d;i++){
				if(ld<10){
					if(lm<10){
						str[i]="0"+lm+"/0"+ld;
					}else{
						str[i]=lm+"/0"+ld;
					}
				}else{
					if(lm<10){
						str[i]="0"+lm+"/"+ld;
					}else{
						str[i]=lm+"/"+ld;
					}
				}
				ld++;
			}
			return str;
		}else{//跨2个月
			int n=1;
			int lm=m-1;
			if(lm<=0){
				lm=12;
			}
			int size=31-d;
			for(int i=(31-d-monDays[m-1]);i<size;i++){
				if(lm<10){
					if(n<10){
						str[i]="0"+lm+"/0"+n;
					}else{
						str[i]="0"+lm+"/"+n;
					}
				}else{
					if(n<10){
						str[i]=lm+"/0"+n;
					}else{
						str[i]=lm+"/"+n;
					}
				}
				n++;
			}
			int w=monDays[m-2]-(31-d-monDays[m-1])+1;
			int nm=lm-1;
			if(nm<=0){
				nm=12;
			}
			
			for(int i=0;i<31-d-monDays[m-1];i++){
				if(nm<10){
					if(w<10){
						str[i]="0"+nm+"/0"+w;
					}else{
						str[i]="0"+nm+"/"+w;
					}
				}else{
					if(w<10){
						str[i]=nm+"/0"+w;
					}else{
						str[i]=nm+"/"+w;
					}
				}
				w++;
			}
		}
		return str;
	}
	
	/**
	 * 得到年份的月数(返回当前月和前11个集合)
	 */
	public static String[] getMonthOfYear(){
		Calendar cal=Calendar.getInstance();
		String[] str=new String[12];
		int m=cal.get(Calendar.MONTH)+1;
		int y=cal.get(Calendar.YEAR);
		
		String stry=y+"";
		stry=stry.substring(2);
		int k=1;
		// For month 4, slots 8..11 hold this year's 01..04 and slots 0..7 hold last year's 05..12;
		// substring(2) keeps the last two digits of the year.
		for(int i=12-m;i<12;i++){//当前月份
			if(k<10){
				str[i]=stry+"/0"+k;
			}else{
				str[i]=stry+"/"+k;
			}
			k++;
		}
		stry=(y-1)+"";
		stry=stry.substring(2);
		int ly=m+1;
		for(int i=0;i<12-m;i++){
			if(ly<10){
				str[i]=stry+"/0"+ly;
			}else{
				str[i]=stry+"/"+ly;
			}
			ly++;
		}
		 return str;
	}
	
	/**
	 * 得到当前年前5年
	 */
	
	public static String[] getYear(){
		Calendar cal=Calendar.getInstance();
		int y=cal.get(Calendar.YEAR);
		String[] str=new String[5];
		for(int i=0;i<5;i++){
			str[i]=(y-(5-i)+1)+"";
		}
		return str;
	}
	
	/**
	 * 得到上月的天数
	 */
	
	public static int getMonthChartDaysNum(){
		Calendar lastMonthCal=Calendar.getInstance();	
		lastMonthCal.add(Calendar.MONTH,-1);
		lastMonthCal.set(Calendar.DAY_OF_MONTH,1);
		return lastMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
}
