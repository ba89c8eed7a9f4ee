/*
 * Numbers the playback trick modes 0 to 5 as plain sequential codes, not bit flags, so a value
 * holds one mode at a time.
 */
package tv.solvinia.molprovider.module.config;

public class TTrickMode {
	public final static int TRICKMODE_Normal = 0;
	public final static int TRICKMODE_Forward = 1;
	public final static int TRICKMODE_Rewind = 2;
	public final static int TRICKMODE_Slow = 3;
	public final static int TRICKMODE_Pause = 4;
	public final static int TRICKMODE_Jump = 5;
}
