/*
 * Holds one device row: the data id, data value and serial id. The delete-flag and equipment-id
 * setters keep nothing.
 */
package cylenix;

public final class DeviceRecord {
    private int dataId;
    private String dataValue;
    private String serialId;

    protected final int getDataId() {
        return this.dataId;
    }

    public final String getSerialId() {
        return this.serialId;
    }

    /**
     * Returns 1 only when dataId is 0 and dataValue is exactly "1". For example, dataId 0 with
     * "2", or dataId 3 with "1", both give 0.
     */
    protected final int checkFlag() {
        int flag = 0;
        if (this.dataId == 0) {
            String dataValue = this.dataValue;
            String s1 = String.valueOf(1);
            if (s1.equals(dataValue)) {
                flag = 1;
            }
        }

        return flag;
    }

    protected final void setDataId(int dataId) {
        this.dataId = dataId;
    }

    protected final void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    protected final void setDeleteFlag(int deteleFlag) {}

    protected final void setEquipmentId(int equipmentId) {}

    protected final void setSerialId(String serialId) {
        this.serialId = serialId;
    }
}
