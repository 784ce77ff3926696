/*
 * Holds the figures for one storage disk: an id, a type name, total and available capacity, a
 * storage type and attribute, picture and record capacity percentages, and a format status. Every
 * value is a public field that its getter and setter only read or write, so callers can use either
 * path and nothing ties the values together.
 */
package com.dorrifen.bean;

public class CardInfo {

    public int DiskID;

    public String DiskTypeName;

    /**
     * Both capacities are plain ints with no unit fixed here, and AvailableCapacity is never
     * checked against TotalCapacity.
     */
    public int TotalCapacity;

    public int AvailableCapacity;

    public String DiskStorageType;

    public String DiskStorageAttribute;

    /**
     * Neither percentage is range-checked, and the two are not required to sum to any total.
     */
    public int PictureCapacityPercent;

    public int RecordCapacityPercent;

    /**
     * The format status is a free-form String, and no set of allowed values is enforced.
     */
    public String DiskFormatStatus;//格式化状态

    public int getDiskID() {
        return DiskID;
    }

    public void setDiskID(int diskID) {
        DiskID = diskID;
    }

    public String getDiskTypeName() {
        return DiskTypeName;
    }

    public void setDiskTypeName(String diskTypeName) {
        DiskTypeName = diskTypeName;
    }

    public int getTotalCapacity() {
        return TotalCapacity;
    }

    public void setTotalCapacity(int totalCapacity) {
        TotalCapacity = totalCapacity;
    }

    public int getAvailableCapacity() {
        return AvailableCapacity;
    }

    public void setAvailableCapacity(int availableCapacity) {
        AvailableCapacity = availableCapacity;
    }

    public String getDiskStorageType() {
        return DiskStorageType;
    }

    public void setDiskStorageType(String diskStorageType) {
        DiskStorageType = diskStorageType;
    }

    public String getDiskStorageAttribute() {
        return DiskStorageAttribute;
    }

    public void setDiskStorageAttribute(String diskStorageAttribute) {
        DiskStorageAttribute = diskStorageAttribute;
    }

    public int getPictureCapacityPercent() {
        return PictureCapacityPercent;
    }

    public void setPictureCapacityPercent(int pictureCapacityPercent) {
        PictureCapacityPercent = pictureCapacityPercent;
    }

    public int getRecordCapacityPercent() {
        return RecordCapacityPercent;
    }

    public void setRecordCapacityPercent(int recordCapacityPercent) {
        RecordCapacityPercent = recordCapacityPercent;
    }

    public String getDiskFormatStatus() {
        return DiskFormatStatus;
    }

    public void setDiskFormatStatus(String diskFormatStatus) {
        DiskFormatStatus = diskFormatStatus;
    }
}
