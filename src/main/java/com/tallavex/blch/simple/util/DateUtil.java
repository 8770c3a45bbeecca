/*
 * Turns millisecond timestamps and the current clock into short Chinese display strings. fmtSmp,
 * formatCallLogDelete and formatNewsTime share one cascade: it compares year, then month, then day
 * against now and picks coarser text the further back the time is. getNewsTimeValue works instead
 * from the raw elapsed milliseconds. Each call builds its own Calendar and SimpleDateFormat in the
 * default time zone, so no state is shared between calls.
 */
package com.tallavex.blch.simple.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static final String DATATIMEF_STR = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date){
	   // A new formatter is created per call, which avoids sharing a SimpleDateFormat; that class
	   // is not thread-safe.
	   SimpleDateFormat sdf = new SimpleDateFormat(DATATIMEF_STR);
		return sdf.format(date);
	}

	
	/**
	 * 时间格式化
	 */
	public static String fmtSmp(long d){ //10:00  昨天    4月6日 	  2013
		
		String result;
		
		Calendar rightNow = Calendar.getInstance();
		int currYear = rightNow.get(Calendar.YEAR);
		int currMonth = rightNow.get(Calendar.MONTH) + 1;
		int currDay = rightNow.get(Calendar.DAY_OF_MONTH);
		
		Date date = new Date(d);
		java.util.Calendar caltime = java.util.Calendar.getInstance();
		caltime.setTime(date);
		int Year = caltime.get(Calendar.YEAR);
		int Month = caltime.get(Calendar.MONTH) + 1;
		int Day = caltime.get(Calendar.DAY_OF_MONTH);
		
		// A timestamp in any other year, earlier or later, shows only the year number.
		if(currYear != Year) {
			result = String.valueOf(Year);
		} else {
			if(currMonth != Month) {
				result = Month + "月" + Day + "日";
			} else {
				if(currDay != Day) {
					// Yesterday is found by stepping now back one day and comparing only the day
					// of month. Because the month has already matched, on the 1st the previous day
					// lies in another month, and a timestamp from that day has already taken the
					// month branch above.
					rightNow.add(Calendar.DAY_OF_MONTH, -1);
					int temp = rightNow.get(Calendar.DAY_OF_MONTH);
					// Example: today is the 5th; a timestamp on the 4th gives 昨天, while one on the
					// 3rd gives month and day.
					if(temp == Day) {
						result = "昨天";
					} else {
						result = Month + "月" + Day + "日";
					}
				} else {					
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					// Passing a long works because Format.format(Object) treats a Number as epoch
					// milliseconds.
					String timeStr = formatter.format(d);
					result = timeStr;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 通话时间格式化,删除电话记录用
	 * @param d 时间戳(毫秒)
	 * @return 
	 */
	public static String formatCallLogDelete(long d){ //10:00  昨天 
		String result;
		
		Calendar rightNow = Calendar.getInstance();
		int currYear = rightNow.get(Calendar.YEAR);
		int currMonth = rightNow.get(Calendar.MONTH) + 1;
		int currDay = rightNow.get(Calendar.DAY_OF_MONTH);
		
		Date date = new Date(d);
		java.util.Calendar caltime = java.util.Calendar.getInstance();
		caltime.setTime(date);
		int Year = caltime.get(Calendar.YEAR);
		int Month = caltime.get(Calendar.MONTH) + 1;
		int Day = caltime.get(Calendar.DAY_OF_MONTH);
		int Hour = caltime.get(Calendar.HOUR_OF_DAY);
		int Minute = caltime.get(Calendar.MINUTE);
		
		if(currYear != Year) {
			result = String.valueOf(Year);
		} else {
			if(currMonth != Month) {
				
				result = Month + "月" + Day + "日 " + Hour + ":" + Minute;
				
			} else {
				if(currDay != Day) {
					rightNow.add(Calendar.DAY_OF_MONTH, -1);
					int temp = rightNow.get(Calendar.DAY_OF_MONTH);
					if(temp == Day) {
						result = "昨天" + " " + Hour + ":" + Minute;
					} else {
						result = Month + "月" + Day + "日 " + Hour + ":" + Minute;
					}
				} else {					
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
					String timeStr = formatter.format(d);
					// On the same day this adds the 今天 prefix, unlike fmtSmp, which shows the bare
					// time.
					result = "今天" + " " + timeStr;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 得到时分的时间
	 */
	public static String getTime() {
		// Zero-padded 24-hour time, for example hour 9 and minute 5 give 09:05.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		String Hour;
		String Minute;
		if (hour < 10) {
			Hour = "0" + hour;
		} else {
			Hour = String.valueOf(hour);
		}

		if (minute < 10) {
			Minute = "0" + minute;
		} else {
			Minute = String.valueOf(minute);
		}

		return Hour + ":" + Minute;
	}
	
	/**
	 * 获取星期
	 */
	public static String getWeek() {
		String result = "";
		Calendar calendar = Calendar.getInstance();
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		switch (week) {
		case Calendar.SUNDAY:
			result = "周日";
			break;
		case Calendar.MONDAY:
			result = "周一";
			break;
		case Calendar.TUESDAY:
			result = "周二";
			break;
		case Calendar.WEDNESDAY:
			result = "周三";
			break;
		case Calendar.THURSDAY:
			result = "周四";
			break;
		case Calendar.FRIDAY:
			result = "周五";
			break;
		case Calendar.SATURDAY:
			result = "周六";
			break;
		// DAY_OF_WEEK only returns SUNDAY to SATURDAY, so a standard Calendar does not reach this
		// empty default.
		default:
			result = "";
			break;
		}
		return result;
	}
	
	/**
	 * 新闻时间格式化
	 */
	public static String formatNewsTime(long d){ //10:00  昨天    4月6日  24  30
		
		String result;
		
		Calendar rightNow = Calendar.getInstance();
		int currYear = rightNow.get(Calendar.YEAR);
		int currMonth = rightNow.get(Calendar.MONTH) + 1;
		int currDay = rightNow.get(Calendar.DAY_OF_MONTH);
		
		Date date = new Date(d);
		java.util.Calendar caltime = java.util.Calendar.getInstance();
		caltime.setTime(date);
		int Year = caltime.get(Calendar.YEAR);
		int Month = caltime.get(Calendar.MONTH) + 1;
		int Day = caltime.get(Calendar.DAY_OF_MONTH);
		int hour  = caltime.get(Calendar.HOUR_OF_DAY);
		int minute =  caltime.get(Calendar.MINUTE);
		
		
		if(currYear != Year) {
			result = String.valueOf(Year);
		} else {
			if(currMonth != Month) {
				result = Month + "月" + Day + "日 ";
			} else {
				if(currDay != Day) {
					rightNow.add(Calendar.DAY_OF_MONTH, -1);
					int temp = rightNow.get(Calendar.DAY_OF_MONTH);
					if(temp == Day) {//昨天
						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
						String timeStr = formatter.format(d);
						result = "昨天 "+timeStr;
					} else {
						result = Month + "月" + Day + "日 ";
					}
				} else {
					// rightNow still holds the current time here, because the one-day step back
					// only runs in the different-day branch.
					int rNow_hour = rightNow.get(Calendar.HOUR_OF_DAY);
					int rNow_minute =  rightNow.get(Calendar.MINUTE);
					// Hour fields more than one apart, for example now 11:xx and news at 09:xx,
					// show 今天 HH:mm.
					if(rNow_hour -  hour > 1){// 比当前小时前多两个小时  显示24小时刻度
						SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
						String timeStr = formatter.format(d);
						result = "今天 "+timeStr;
					}else{
						// 上一小时的新闻分钟数可能更大，按相差的总分钟数算
						int minutes = (rNow_hour - hour) * 60 + rNow_minute - minute;
						// Example: now 10:05 and news at 09:50 give (10-9)*60 + 5 - 50 = 15
						// minutes, shown as 15分钟前; 31 or more shows 半小时前, and 10 or fewer shows
						// 刚刚.
						if(minutes > 30){//超过30分钟前显示 半小时前
							result =  "半小时前";
						}else if(minutes > 10 ){
							result =  minutes+"分钟前";
						}else{
							result =  "刚刚";
						}
					}
					
					
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 新闻时间格式化为距今多久
	 * @param pastTime 时间戳(毫秒)
	 * @return 
	 */
	public static String getNewsTimeValue(long pastTime){
		String result;
		long nowTime = System.currentTimeMillis();
		// Elapsed milliseconds; each branch truncates with integer division, so 90,000 ms is 90 s,
		// which is not under 60, and becomes 1 minute, giving 1分钟前.
		long subTime = (nowTime - pastTime);
		if(subTime / 1000 <  60){// 秒
			result = (subTime / 1000 )+"秒前";
		}else if(subTime / 1000 / 60 <  60){// 分钟
			result = (subTime / 1000 / 60 )+"分钟前";
		}else if(subTime / 1000 / 60 / 60  < 24){//小时
			result = (subTime / 1000 / 60 / 60)+"小时前";
		}else{
			// From 24 hours on, the result counts calendar days between the two local midnights
			// rather than elapsed time divided by a day.
			long day =  getDaysBetween(pastTime, nowTime);
			result = (day )+"天前";
		}
		return result;
	}
	
	
	/**
	 * Both instants are truncated to local midnight before subtracting, so 23:00 on one day to
	 * 01:00 on the next counts as 1 day; the result is negative when the start is after the end.
	 */
	public static long getDaysBetween(long startDateL, long endDateL) {
	      Calendar fromCalendar = Calendar.getInstance();
	      fromCalendar.setTimeInMillis(startDateL);
	      fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
	      fromCalendar.set(Calendar.MINUTE, 0);
	      fromCalendar.set(Calendar.SECOND, 0);
	      fromCalendar.set(Calendar.MILLISECOND, 0);

	      Calendar toCalendar = Calendar.getInstance();
	      toCalendar.setTimeInMillis(endDateL);
	      toCalendar.set(Calendar.HOUR_OF_DAY, 0);
	      toCalendar.set(Calendar.MINUTE, 0);
	      toCalendar.set(Calendar.SECOND, 0);
	      toCalendar.set(Calendar.MILLISECOND, 0);

	      return (toCalendar.getTime().getTime() - fromCalendar.getTime()
	          .getTime()) / (1000 * 60 * 60 * 24);
	}
	 

}
