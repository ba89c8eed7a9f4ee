/*
 * Codes 0 to 5 choose how a day is picked. They share the WD_ prefix with TWeekDays, but 0 means
 * something different in each class.
 */
package tv.solvinia.molprovider.module.config;

public class TUseWeekDays {
    /// Set Date
    public final static int WD_Day = 0;

    /// Set Weeks & Date
    public final static int WD_First = 1;
    public final static int WD_Second = 2;
    public final static int WD_Third = 3;
    public final static int WD_Fourth = 4;
    public final static int WD_Last = 5;
}
