/*
 * Describes where a resource's placeholder sits in the grid: row and column indices, spans,
 * padding, margin and view mode. The object can be sent through a Parcel. writeToParcel and the
 * Parcel constructor must handle fields in the same order: resource, row index, column index,
 * column span, row span, padding, margin, then the view mode's ordinal. CREATOR rebuilds instances
 * through that constructor.
 */
package co.alnoto.model;

import android.os.Parcel;
import android.os.Parcelable;

import co.alnoto.database.model.Resource;
import co.alnoto.ui.adapter.ResourceGridAdapter;

/**
 * Layout parameters of a placeholder image for a resource in the grid
 */
public class PlaceHolderInfo implements Parcelable {

    /**
     * Resource shown by the placeholder
     */
    private Resource resource;
    private ResourceGridAdapter.ViewMode sectionType;
    private int rowSpan;
    private int columnSpan;
    private int rowIndex;
    private int columnIndex;
    private int padding;
    private int margin;

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public void setSectionType(ResourceGridAdapter.ViewMode sectionType) {
        this.sectionType = sectionType;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With flags 0 the resource is written as a plain parcelable. The constructor reads it
        // back with Resource's class loader.
        dest.writeParcelable(this.resource, 0);
        dest.writeInt(this.rowIndex);
        dest.writeInt(this.columnIndex);
        // Column span comes before row span both here and in the constructor. Swapping the order
        // on only one side would exchange the two values.
        dest.writeInt(this.columnSpan);
        dest.writeInt(this.rowSpan);
        dest.writeInt(this.padding);
        dest.writeInt(this.margin);

        // -1 stands for a null view mode; any other value is the enum ordinal. Reordering ViewMode
        // constants therefore changes which mode an already written parcel decodes to.
        dest.writeInt(sectionType == null ? -1 : sectionType.ordinal());

    }

    /**
     * Leaves every int at 0 and the resource and view mode null until the setters run.
     */
    public PlaceHolderInfo() {
    }

    protected PlaceHolderInfo(Parcel in) {
        this.resource = in.readParcelable(Resource.class.getClassLoader());
        this.rowIndex = in.readInt();
        this.columnIndex = in.readInt();
        this.columnSpan = in.readInt();
        this.rowSpan = in.readInt();
        this.padding = in.readInt();
        this.margin = in.readInt();

        int sectionTypeIndex = in.readInt();
        // Any value other than -1 indexes values() directly, so it must be a valid ordinal.
        this.sectionType = sectionTypeIndex == -1 ? null : ResourceGridAdapter.ViewMode.values()[sectionTypeIndex];
    }

    public static final Parcelable.Creator<PlaceHolderInfo> CREATOR = new Parcelable.Creator<PlaceHolderInfo>() {
        @Override
        public PlaceHolderInfo createFromParcel(Parcel source) {
            return new PlaceHolderInfo(source);
        }

        @Override
        public PlaceHolderInfo[] newArray(int size) {
            return new PlaceHolderInfo[size];
        }
    };
}
