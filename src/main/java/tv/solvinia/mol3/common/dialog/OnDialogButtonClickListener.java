/*
 * Callback for dialog button clicks; position is 0 for the first button and 1 for the second.
 */
package tv.solvinia.mol3.common.dialog;

public interface OnDialogButtonClickListener {
    void onClick(int position);
}
