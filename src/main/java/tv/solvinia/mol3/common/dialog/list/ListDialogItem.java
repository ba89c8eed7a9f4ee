/*
 * Models one list row. The id and title are fixed, and an optional data object is set only by a
 * constructor. The selected flag can change later; the disabled flag is fixed once the item is
 * built. ListDialog matches rows by id and sets the selected flag for the start position, while
 * the presenters read both flags when binding.
 */
package tv.solvinia.mol3.common.dialog.list;

public class ListDialogItem
{
    /**
     * notifyItemView matches on this, so items sharing an id cannot be refreshed separately.
     */
    private final int id;
    private final String title;
    /**
     * Stays null unless one of the longer constructors supplies it.
     */
    private Object data = null;
    /**
     * Set by ListDialog for the start row; ListDialogPresenter shows a checked box only while this
     * is true.
     */
    private boolean isSelected;
    /**
     * Fixed at construction; the presenter disables the row view when it is true.
     */
    private boolean isDisabled;

    public ListDialogItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public ListDialogItem(int id, String title, Object data) {
        this(id, title);
        this.data = data;
    }

    /**
     * Each longer constructor chains to the two-argument one and then sets its extra fields.
     */
    public ListDialogItem(int id, String title, Object data, boolean isSelected) {
        this(id, title);
        this.data = data; this.isSelected = isSelected;
    }

    public ListDialogItem(int id, String title, Object data, boolean isSelected, boolean isDisabled) {
        this(id, title);
        this.data = data; this.isSelected = isSelected; this.isDisabled = isDisabled;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Object getData() {
        return this.data;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    @Override
    public String toString() {
        return "ListDialogItem{" +
                "id=" + id +
                ", title='" + title +
                ", data=" + data +
                ", isSelected:" + isSelected +
                ", isDisabled:" + isDisabled +
                '}';
    }
}
