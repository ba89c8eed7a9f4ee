/*
 * Keeps one shared list of registered dialog fragments. Adding a second dialog in the same
 * activity hides the others, and removing one reshows the last remaining dialog.
 */
package tv.solvinia.mol3.common.dialog;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import tv.solvinia.mol3.common.util.Clog;

public class DialogStackManager {
	
	private static DialogStackManager mInstance = null;
	private ArrayList<DialogFragment> mDialogList = null;
	private  Activity mLastActivity = null;
	/**
	 * Set when addDialog hides at least one dialog; removeDialog reads it and then resets it.
	 */
	private boolean mIsExistMultipleDialog = false;
	
	public static DialogStackManager getInstance(){
		if(mInstance == null)
			mInstance = new DialogStackManager();
		return mInstance;
	}
	
	public int addDialog(DialogFragment dialogFragment, Activity activity) {
		if(mDialogList == null)
			mDialogList = new ArrayList<DialogFragment>();
    	if(!mDialogList.contains(dialogFragment))
    		mDialogList.add(dialogFragment);

		Clog.r("DialogStackManager", "addDialog mDialogList.size() : " + mDialogList.size());
		
    	// Hiding happens only when the previous add came from the same activity and more than one
    	// dialog is listed. Adding B over A from one activity hides A, but the first add from a
    	// new activity hides nothing.
    	if(mLastActivity != null && mLastActivity.equals(activity) &&mDialogList.size() > 1){
    		for(DialogFragment dialog : mDialogList){
    			if(!dialogFragment.equals(dialog) && dialog != null && dialog.getDialog() != null){
    				dialog.getDialog().hide();
    				mIsExistMultipleDialog = true;
    			}
    		}
    	}
    	
    	mLastActivity = activity;
    	
        return mDialogList.size();
    }
    
    public int removeDialog(DialogFragment dialogFragment) {
    	if(dialogFragment == null || mDialogList == null || mDialogList.size() == 0)
    		return -1;
    	for(DialogFragment dialog : mDialogList){
    		if(dialogFragment.equals(dialog)){
    			mDialogList.remove(dialogFragment);
    			break;
    		}
    	}

		Clog.r("DialogStackManager", "removeDialog mDialogList.size() : " + mDialogList.size() + " / mIsExistMultipleDialog : " + mIsExistMultipleDialog); 
    	
    	// Reshows only the last listed dialog, and only if an earlier add hid something; the flag
    	// is cleared either way.
    	if(mIsExistMultipleDialog && mDialogList.size() > 0){
    		DialogFragment nextDialogFragment = mDialogList.get(mDialogList.size()-1);
    		if(nextDialogFragment != null && nextDialogFragment.getDialog() != null)
    			nextDialogFragment.getDialog().show();
    	}
    	
    	mIsExistMultipleDialog = false;
    	
        return mDialogList.size();
    }
    
}
