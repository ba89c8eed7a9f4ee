/*
 * Keeps one process-wide reference to the remote service binder and exposes the service operations
 * through it. Code gets the instance with get(), stores a binder with setTVServiceBinder once a
 * connection exists, and drops it with removeTVServiceBinder, init or dispose when the connection
 * ends. Each operation method makes the matching call on the stored binder and returns its result
 * unchanged. The binder is the only shared state, so existTVServiceBinder should be checked before
 * calling an operation: with no binder set, each operation throws NullPointerException rather than
 * RemoteException.
 */
package tv.solvinia.formulerlib.manager;

import android.os.Bundle;
import android.os.RemoteException;

import tv.solvinia.formulerlib.ISolviniaService;
import tv.solvinia.formulerlib.ITVServiceStateChangeListener;

/**
 * Process-wide holder of the SolviniaService binder. Every service method forwards to that binder
 * unchanged, so return values and RemoteException come straight from the remote call.
 */
public class FSMgr implements ISolviniaServiceManager{

	//--------------------------------------------------------
	// Debug
	//--------------------------------------------------------
	public static boolean DEBUG = false;
	private final String TAG = "FSMgr";

	//--------------------------------------------------------
	// Internal Property
	//--------------------------------------------------------
	private ISolviniaService mBinder;

	//--------------------------------------------------------
	// Constructor
	//--------------------------------------------------------
	private FSMgr(){
		// Starts with no binder; a connection must be supplied later through setTVServiceBinder
		// before any operation can be called.
		init();
	}

	//--------------------------------------------------------
	// Singleton
	//--------------------------------------------------------
	public static FSMgr get() {
		// The holder class is loaded only when get() first runs, and the JVM initializes it once
		// under its class-initialization lock, so concurrent first calls all receive the same
		// instance without explicit synchronization.
		return Singleton.instance;
	}

	static final class Singleton {
		static final FSMgr instance = new FSMgr();
	}
	
	//--------------------------------------------------------
	// Public Method
	//--------------------------------------------------------
	/** 
	 * reset the binder of SolviniaService
	 * 
	 */
	public void init(){
		// Only clears the reference; it does not unbind any service connection, which remains the
		// caller's job.
		mBinder = null;
	}
	
	/** 
	 * set Binder of SolviniaService
	 * 
	 * @param tbinder binder of SolviniaService
	 */
	public void setTVServiceBinder(ISolviniaService tbinder){
		// Replaces any earlier binder; null is accepted and has the same effect as
		// removeTVServiceBinder.
		mBinder = tbinder;
	}

	/**
	 * remove binder
	 */
	public void removeTVServiceBinder(){
		mBinder = null;
	}
	
	/**
	 * check bind
	 * 
	 * @return true if a binder is set
	 */
	public boolean existTVServiceBinder(){
		// Reports only that a reference is held, not that the remote process is still alive; a
		// dead binder still passes this check, and its calls then fail with a RemoteException.
		return mBinder != null;
	}
	
	/** 
	 * release the binder of SolviniaService
	 * 
	 */
	public void dispose() {
		// Has the same effect as init and removeTVServiceBinder: the singleton itself lives on and
		// can take a new binder later.
		init();
	}

	//--------------------------------------------------------
	// Service Method
	//--------------------------------------------------------
	@Override
	public int decrypt(String encryptedString) throws RemoteException {
		// Every method below is a one-line pass-through: arguments go to the binder as given, and
		// results, including Bundles and return codes, come back untouched.
		return mBinder.decrypt(encryptedString);
	}
	@Override
	public int appSetProperty(String key, String value) throws RemoteException {
		return mBinder.appSetProperty(key, value);
	}
	@Override
	public int appPowerControl(int type, int cmd) throws RemoteException {
		return mBinder.appPowerControl(type, cmd);
	}
	@Override
	public Bundle appSysReadFile(String filepath) throws RemoteException {
		return mBinder.appSysReadFile(filepath);
	}
	@Override
	public int appSystemFunc(String type) throws RemoteException {
		return mBinder.appSystemFunc(type);
	}
	@Override
	public Bundle appSysIsFactoryMode() throws RemoteException {
		return mBinder.appSysIsFactoryMode();
	}
	@Override
	public Bundle appSysSetFactoryFlag(int enable) throws RemoteException {
		return mBinder.appSysSetFactoryFlag(enable);
	}
	@Override
	public int appCpuRepair() throws RemoteException {
		return mBinder.appCpuRepair();
	}
	@Override
	public Bundle appGetBootReason() throws RemoteException {
		return mBinder.appGetBootReason();
	}
	@Override
	public int getBootReasonWakeupSrc() throws RemoteException {
		return mBinder.getBootReasonWakeupSrc();
	}
	@Override
	public boolean isChanghongFactory() throws RemoteException{
		return mBinder.isChanghongFactory();
	}
	@Override
	public boolean isFirstBootAfterFactoryReset() throws RemoteException{
		return mBinder.isFirstBootAfterFactoryReset();
	}
	@Override
	public void setFirstBootAfterFactoryReset(boolean isFirstBoot) throws RemoteException{
		mBinder.setFirstBootAfterFactoryReset(isFirstBoot);
	}
	@Override
	public String getMasterPincode() throws RemoteException{
		return mBinder.getMasterPincode();
	}
	@Override
	public boolean setMasterPincode(String pinStr) throws RemoteException{
		return mBinder.setMasterPincode(pinStr);
	}
	@Override
	public int factoryReset() throws RemoteException{
		return mBinder.factoryReset();
	}
	@Override
	public int softwareReset() throws RemoteException{
		return mBinder.softwareReset();
	}
	@Override
	public boolean isHomeStartCompleted() throws RemoteException{
		return mBinder.isHomeStartCompleted();
	}
	@Override
	public void setHomeStartCompleted(boolean completed) throws RemoteException{
		mBinder.setHomeStartCompleted(completed);
	}
	@Override
	public int getPowerMode() throws RemoteException {
		return mBinder.getPowerMode();
	}
	@Override
	public void setPowerMode(int mode) throws RemoteException {
		 mBinder.setPowerMode(mode);
	}
	@Override
	public boolean checkPincode(String inputPinStr) throws RemoteException {
		return mBinder.checkPincode(inputPinStr);
	}
	@Override
	public boolean changePincode(String pinStr) throws RemoteException {
		return mBinder.changePincode(pinStr);
	}
	@Override
	public void changeState(int mode, int key) throws RemoteException {
		mBinder.changeState(mode, key);
	}
	@Override
	public int getAppState() throws RemoteException {
		return mBinder.getAppState();
	}
	@Override
	public boolean addTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException{
		// The listener is handed to the remote service as is; whether duplicates are rejected is
		// decided on the service side, and its boolean answer is passed back.
		return mBinder.addTVServiceStateChangeListener(listener);
	}

	@Override
	public boolean removeTVServiceStateChangeListener(ITVServiceStateChangeListener listener) throws RemoteException{
		return mBinder.removeTVServiceStateChangeListener(listener);
	}

	@Override
	public int requestExtractRecImg(String[] dirPaths, boolean isDeleteFile) throws RemoteException{
		// The path array goes across the binder unchanged; an empty or null array is neither
		// checked nor rejected here.
		return mBinder.requestExtractRecImg(dirPaths, isDeleteFile);
	}

	@Override
	public int getRecStatus() throws RemoteException {
		return mBinder.getRecStatus();
	}

	@Override
	public void setRecStatus(int status) throws RemoteException {
		mBinder.setRecStatus(status);
	}

	@Override
	public int appOttSaveReserveFile(String data) throws RemoteException {
		return mBinder.appOttSaveReserveFile(data);
	}

	@Override
	public int getPrePowerState() throws RemoteException {
		return mBinder.getPrePowerState();
	}

	@Override
	public void setPrePowerState(int state) throws RemoteException {
		mBinder.setPrePowerState(state);
	}

}
