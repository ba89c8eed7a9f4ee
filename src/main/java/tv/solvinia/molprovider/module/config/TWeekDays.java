/*
 * Monday to Sunday are numbered 1 to 7, with 0 for none; they are not bit flags, since 0x01 | 0x02
 * equals WD_Wed.
 */
package tv.solvinia.molprovider.module.config;

public class TWeekDays {
	public final static int WD_None = 0x00;
	public final static int WD_Mon = 0x01;
	public final static int WD_Tue = 0x02;
	public final static int WD_Wed = 0x03;
	public final static int WD_Thu = 0x04;
	public final static int WD_Fri = 0x05;
	public final static int WD_Sat = 0x06;
	public final static int WD_Sun = 0x07;
}
