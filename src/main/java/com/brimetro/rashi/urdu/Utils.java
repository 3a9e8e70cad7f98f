/*
 * Holds three public static feed address strings, one each for daily, next-day and yearly
 * horoscope text, in Urdu.
 */
package com.brimetro.rashi.urdu;

public class Utils {
    public static String daily_horo_link = "http://astrosage.com/horoscope-rss.asp?Language=ur";
    public static String tommorrow_horo_link = "http://www.astrosage.com/horoscope-rss-tomorrow.asp?day=1&language=ur";
    public static String yearly_horo_link = "http://app.astrosage.com/horoscope-prediction-rss-v3.asp?type=yearly&language=urdu&RequestedYear";
}
