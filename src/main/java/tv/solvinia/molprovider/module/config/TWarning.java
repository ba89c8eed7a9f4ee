/*
 * Warning codes 0x00 to 0x09 are sequential values, not bit masks, despite the hex form:
 * WARN_NoSignal | WARN_NotRunning gives 0x03, which is WARN_ServiceError.
 */
package tv.solvinia.molprovider.module.config;

public class TWarning {
	public final static int WARN_None = 0x00;
	public final static int WARN_NoSignal = 0x01;
	public final static int WARN_NotRunning = 0x02;
	public final static int WARN_ServiceError = 0x03;

	public final static int WARN_Scrambled = 0x04;
	public final static int WARN_CI_NoMoreCapacity = 0x05;
	public final static int WARN_CI_DiffPath = 0x06;
	public final static int WARN_IP_NetworkError = 0x07;
	public final static int WARN_IP_PlayError = 0x08;
	public final static int WARN_IP_Loading = 0x09;
}
