/*
 * Declares the full set of remote operations that FSMgr forwards to the bound service: system
 * properties and files, power and boot state, factory and software resets, pin codes, app and
 * recording state, and state-change listener registration. Code written against this type can take
 * any implementation instead of reaching for the singleton directly, while keeping the same
 * RemoteException contract on every call.
 */
package tv.solvinia.formulerlib.manager;

import android.os.Bundle;
import android.os.RemoteException;

import tv.solvinia.formulerlib.ITVServiceStateChangeListener;

/**
 * Operations offered by the bound SolviniaService. Every method declares RemoteException because
 * FSMgr implements them as direct binder calls, which throw it when the remote call fails. Return
 * codes and Bundle contents are defined by the service, not by this interface.
 */
public interface ISolviniaServiceManager {

	int decrypt(String encryptedString) throws RemoteException;
	int appSetProperty(String key, String value) throws RemoteException;
	int appPowerControl(int type, int cmd) throws RemoteException;
	Bundle appSysReadFile(String filepath) throws RemoteException;
	int appSystemFunc(String type) throws RemoteException;
	Bundle appSysIsFactoryMode() throws RemoteException;
	Bundle appSysSetFactoryFlag(int enable) throws RemoteException;
	int appCpuRepair() throws RemoteException;
	Bundle appGetBootReason() throws RemoteException;
	int getBootReasonWakeupSrc() throws RemoteException;
	boolean isChanghongFactory() throws RemoteException;
	boolean isFirstBootAfterFactoryReset() throws RemoteException;
	void setFirstBootAfterFactoryReset(boolean isFirstBoot) throws RemoteException;
	String getMasterPincode() throws RemoteException;
	boolean setMasterPincode(String pinStr) throws RemoteException;
	int factoryReset() throws RemoteException;
	int softwareReset() throws RemoteException;
	boolean isHomeStartCompleted() throws RemoteException;
	void setHomeStartCompleted(boolean completed) throws RemoteException;
	int getPowerMode() throws RemoteException;
	void setPowerMode(int mode) throws RemoteException;
	boolean checkPincode(String inputPinStr) throws RemoteException;
	boolean changePincode(String pinStr) throws RemoteException;
	void changeState(int mode, int key) throws RemoteException;
	int getAppState() throws RemoteException;
	/**
	 * Registration returns the service's boolean answer; the same listener object is what
	 * removeTVServiceStateChangeListener takes to undo it.
	 */
	boolean addTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException;
	boolean removeTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException;
	int requestExtractRecImg(String[] dirPaths, boolean isDeleteFile) throws RemoteException;
	int getRecStatus()throws RemoteException;
	void setRecStatus(int status)throws RemoteException;
	int appOttSaveReserveFile(String data) throws RemoteException;
	/**
	 * These two carry an explicit public modifier, which interface methods have anyway, so they
	 * mean the same as the members above.
	 */
	public int getPrePowerState() throws RemoteException;
	public void setPrePowerState(int state) throws RemoteException;
	
}
