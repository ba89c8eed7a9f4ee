/*
 * Alarm kind codes 0 to 6. The series-recording variants Off, On and Close take 3, 4 and 5,
 * between Alarm_Series_Recording at 2 and Alarm_Delete at 6.
 */
package tv.solvinia.molprovider.module.config;

public class TAlarmType {
    public static final int Alarm_Delete = 6;
    public static final int Alarm_Play = 0;
    public static final int Alarm_Recording = 1;
    public static final int Alarm_Series_Recording = 2;
    public static final int Alarm_Series_Recording_Close = 5;
    public static final int Alarm_Series_Recording_Off = 3;
    public static final int Alarm_Series_Recording_On = 4;
}
