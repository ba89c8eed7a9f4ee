/*
 * Base grid item carrying one mutable checked flag that subclasses and adapters share.
 */
package tv.solvinia.mol3.favoriteeditor.channels;

public class BaseItem {
    public boolean isChecked;
}
