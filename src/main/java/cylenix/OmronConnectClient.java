/*
 * Reads vital readings and device lists from another app's content provider through the context's
 * ContentResolver. Both public queries depend on activate, which first runs checkVersion and then
 * sends the caller package and token to the provider's activate path. activate returns 0 or a
 * negative code. Only after it succeeds are data or device rows read, with every column arriving
 * as a string that is parsed into VitalRecord or DeviceRecord. Either query returns null when a
 * check fails or the provider gives no cursor.
 */
package cylenix;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OmronConnectClient {
    /**
     * authToken and callerPackage are the first two selection arguments of the activate query, and
     * the constructor fixes both.
     */
    String authToken;
    String callerPackage;
    Context context;

    /**
     * The given context is kept for every later ContentResolver and PackageManager call.
     */
    public OmronConnectClient(Context context) {

        this.context = null;
        this.authToken = null;
        this.callerPackage = null;


        String TAG = "WrapperApi";
        Log.d(TAG, "WrapperApi Start");
        this.context = context;
        this.authToken = "YOUR_ACCESS_KEY";
        this.callerPackage = "com.example.vitalapp";
    }


    /**
     * Returns 0 on success. It returns -5 or -1000 for a provider error, -1 when the provider app
     * is installed but fails the version check, and -3 when that app is not installed.
     */
    private int activate() {
        String TAG = "WrapperApi";
        Log.d(TAG, "activate Start");
        if (this.checkVersion()) {
            ContentResolver resolver = this.context.getContentResolver();
            Uri uri = Uri.parse("content://jp.co.omron.healthcare.omron_connect.vitaldatacontentprovider/activate");
            // The arguments are the caller package, the token and "1", with the last three slots
            // sent as null.
            String[] selectionArgs = new String[]{this.callerPackage, this.authToken, String.valueOf(1), null, null, null};
            Cursor cursor = resolver.query(uri, null, null, selectionArgs, null);
            String resultString;
            try {
                cursor.moveToFirst();
                int resultIndex = cursor.getColumnIndex("result");
                // Only the first row's result column is read. The finally block closes the cursor
                // even if reading throws.
                resultString = cursor.getString(resultIndex);
            } finally {
                cursor.close();
            }
            int ret = Integer.parseInt(resultString);
            // 500..504 are mapped to -5, any other non-zero result to -1000
            if (ret >= 500 && ret <= 504) {
                // For example, a provider result of 503 becomes -5, 401 becomes -1000, and 0 stays
                // 0.
                ret = -5;
            } else if (ret != 0) {
                ret = -1000;
            }

            Log.d("WrapperApi", "activate ret = " + ret);
            return ret;
        } else {
            // The version check failed, so the installed-package list is used to tell an
            // incompatible install (-1) apart from no install (-3).
            List<ApplicationInfo> apps = this.context.getPackageManager().getInstalledApplications(128);
            Iterator iterator = apps.iterator();

            while(iterator.hasNext()) {
                ApplicationInfo info = (ApplicationInfo)iterator.next();
                if (info.packageName.equals("jp.co.omron.healthcare.omron_connect")) {
                    Log.d("WrapperApi", "activate インストールされているが、バージョンに互換性なし");
                    return -1;
                }
            }

            Log.d("WrapperApi", "activate jp.co.omron.healthcare.omron_connectがインストールされていいない");
            return -3;
        }
    }

    /**
     * Returns true as soon as any row has a version_result of 1. A null cursor, no rows, or no row
     * holding 1 all give false, and a non-numeric value makes parseInt throw.
     */
    private boolean checkVersion() {
        String tag = "WrapperApi";
        Log.d(tag, "checkVersion Start");
        ContentResolver resolver = this.context.getContentResolver();
        Uri uri = Uri.parse("content://jp.co.omron.healthcare.omron_connect.vitaldatacontentprovider/version");
        Cursor cursor = resolver.query(uri, null, null, null, null);
        boolean ret = false;
        if (cursor != null) {
            boolean precreate = ret;
            while(cursor.moveToNext()) {
                String versionResult = cursor.getString(cursor.getColumnIndex("version_result"));
                int result = Integer.parseInt(versionResult);
                if (1 == result) {
                    precreate = true;
                    break;
                }

                precreate = ret;
            }

            cursor.close();
            ret = precreate;
        } else {
            Log.d(tag, "checkVersion cur == null ");
        }

        String tag2 = "WrapperApi";
        StringBuilder sb = new StringBuilder();
        sb.append("checkVersion ret = ");
        sb.append(ret);
        Log.d(tag2, sb.toString());
        return ret;
    }

    /**
     * Returns the readings for indexId between startDate and endDate. It returns null when the
     * version check or activation fails, indexId is empty, or the provider gives no cursor, and an
     * empty list when nothing matched. indexId must not be null, since it is concatenated and
     * compared with equals.
     */
    public final ArrayList<VitalRecord> getCyleNix(String indexId, long startDate, long endDate) {

        String tag = "WrapperApi";
        Log.d(tag, "GetCyleNix Start");
        Log.d(tag, "GetCyleNix model = " + null);
        Log.d(tag, "GetCyleNix index = ".concat(indexId));
        Log.d(tag, "GetCyleNix from = " + startDate);
        Log.d(tag, "GetCyleNix to = " + endDate);
        Log.d(tag, "GetCyleNix order = " + 1);
        Log.d(tag, "GetCyleNix offset = " + -1);
        Log.d(tag, "GetCyleNix count = " + -1);
        Log.d(tag, "GetCyleNix containDividedData = false");
        Log.d(tag, "GetCyleNix userId = " + -1);
        Log.d(tag, "GetCyleNix serialId = " + null);
        Log.d(tag, "GetCyleNix containCorrectedDate = true");
        ArrayList list = null;
        if (this.checkVersion()) {
            int activate = this.activate();
            if (activate < 0) {
                Log.d(tag, "checkParam  activate ret = " + activate);
            } else if (indexId.equals("")) {
                // This branch is reached only after activation succeeded, so an activation error
                // code takes precedence over -2.
                Log.d(tag, "checkParam  空文字は許容しない ret = " + -2);
                activate = -2;
            }

            if (activate < 0) {
                Log.d(tag, "GetCyleNix checkParam ret = " + activate);
            } else {
                long modelEndDate = endDate;
                // Negative bounds are sent as 0, so a startDate of -5 goes out as "0". endDate is
                // clamped through the modelEndDate copy.
                if (startDate < 0L) {
                    startDate = 0L;
                }

                if (endDate < 0L) {
                    modelEndDate = 0L;
                }

                ContentResolver resolver = this.context.getContentResolver();
                Uri uri = Uri.parse("content://jp.co.omron.healthcare.omron_connect.vitaldatacontentprovider/data");
                // Ten positional arguments are sent: null, indexId, start, end, then "1", "0",
                // "0", "-1", the literal string "null" and "1".
                String[] selectionArgs = new String[]{null, indexId, String.valueOf(startDate), String.valueOf(modelEndDate), String.valueOf(1), String.valueOf(0), String.valueOf(0), String.valueOf(-1), "null", String.valueOf(1)};
                Cursor cursor = resolver.query(uri, null, null, selectionArgs, null);
                if (cursor != null) {
                    list = new ArrayList();

                    while(cursor.moveToNext()) {
                        VitalRecord record = new VitalRecord();

                        // Each column is read as a string and parsed, so a non-numeric value
                        // throws NumberFormatException out of this method.
                        int remainIndexId = cursor.getColumnIndex("IndexId");
                        String indexIdString = cursor.getString(remainIndexId);
                        int parseIndexID = Integer.parseInt(indexIdString);

                        // Only IndexId, EndDate, Measurement and Exponent are stored. The other
                        // columns are parsed and then dropped.
                        record.setIndexId(parseIndexID);
                        String deviceType = cursor.getString(cursor.getColumnIndex("DeviceType"));
                        String serialID = cursor.getString(cursor.getColumnIndex("SerialId"));
                        int userId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("UserId")));
                        long startDateRemain = Long.parseLong(cursor.getString(cursor.getColumnIndex("StartDate")));
                        record.setEndDate(Long.parseLong(cursor.getString(cursor.getColumnIndex("EndDate"))));
                        long startDateLocal = Long.parseLong(cursor.getString(cursor.getColumnIndex("StartDateLocal")));

                        Long.parseLong(cursor.getString(cursor.getColumnIndex("EndDateLocal")));
                        record.setMeasurement(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Measurement"))));

                        record.setExponent(Integer.parseInt(cursor.getString(cursor.getColumnIndex("Exponent"))));

                        int unit = Integer.parseInt(cursor.getString(cursor.getColumnIndex("Unit")));
                        String timezone = cursor.getString(cursor.getColumnIndex("TimeZone"));

                        list.add(record);
                    }

                    cursor.close();
                    Log.d(tag, "GetCyleNix vitalList = " + list);
                } else {
                    Log.d(tag, "GetCyleNix cursor = null ");
                }
            }
        }

        return list;
    }

    /**
     * Returns the device rows whose DataId is 0. It returns null when activate, which runs the
     * version check itself, returns a negative code, or when the provider gives no cursor.
     */
    public final ArrayList<DeviceRecord> getDeviceList() {
        String tag = "WrapperApi";
        int activate = this.activate();
        if (activate < 0) {
            Log.d(tag, "getDeveiceList 何らかの認証情報のエラー return null ret = " + activate);
            return null;
        } else {
            ContentResolver resolver = this.context.getContentResolver();
            Uri uri = Uri.parse("content://jp.co.omron.healthcare.omron_connect.vitaldatacontentprovider/device");
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                Log.d(tag, "getDeveiceList cursor return null ");
                return null;
            } else {
                ArrayList<DeviceRecord> recordsList = new ArrayList();

                while(cursor.moveToNext()) {
                    DeviceRecord deviceRecord = new DeviceRecord();
                    // The EquipmentId value is stored nowhere, but it is still parsed, so a
                    // non-numeric value throws here.
                    deviceRecord.setEquipmentId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("EquipmentId"))));
                    deviceRecord.setSerialId(cursor.getString(cursor.getColumnIndex("SerialId")));
                    int userId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("UserId")));
                    deviceRecord.setDataId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("DataId"))));
                    deviceRecord.setDataValue(cursor.getString(cursor.getColumnIndex("DataValue")));
                    String deviceModel = cursor.getString(cursor.getColumnIndex("DeviceModel"));
                    String deuletFlag = cursor.getString(cursor.getColumnIndex("DeleteFlag"));
                    // checkFlag gives 1 for a DataId-0 row whose DataValue is "1", and that value
                    // is passed to setDeleteFlag.
                    deviceRecord.setDeleteFlag(deviceRecord.checkFlag());
                    recordsList.add(deviceRecord);
                }

                cursor.close();
                ArrayList<DeviceRecord> primaryRecords = new ArrayList<DeviceRecord>();
                Iterator<DeviceRecord> filterIterator = recordsList.iterator();
                Iterator<DeviceRecord> compareIterator = recordsList.iterator();
                // Rows with DataId 0 are kept in provider order. For example, DataIds 0, 2, 0 keep
                // the first and third rows.
                while (filterIterator.hasNext()) {
                    DeviceRecord record = filterIterator.next();
                    if (record.getDataId() == 0) {
                        primaryRecords.add(record);
                    }
                }

                // The comparison result is not used.
                while(compareIterator.hasNext()) {
                    DeviceRecord record = compareIterator.next();
                    Iterator<DeviceRecord> primaryIterator = primaryRecords.iterator();

                    while(primaryIterator.hasNext()) {
                        DeviceRecord primary = primaryIterator.next();
                        java.util.Objects.equals(record.getSerialId(), primary.getSerialId());
                    }
                }

                return primaryRecords;
            }
        }
    }
}
