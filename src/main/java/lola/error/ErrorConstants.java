/*
 * Declares shared StorageError and ApiError instances, each fixing a code, a category, a display
 * message and a suffix; both fromException methods return only instances from here. A result tag
 * is built from code, category and suffix, so the suffix separates constants that share a code and
 * a message. Constants with an empty message render to empty text and are told apart only by their
 * code.
 */
package lola.error;

public final class ErrorConstants {
    /**
     * Storage errors with the system-error message use code 9 with suffixes 01 to 05, or code 10
     * with none. StorageError.fromException picks among them by SecureStorageException error code,
     * not by the digit in each name.
     */
    public static final StorageError SECURE_STORAGE_ERROR_2 = new StorageError(9, "01", "システムエラーが発生しました。", "02");
    public static final StorageError SECURE_STORAGE_ERROR_3 = new StorageError(9, "01", "システムエラーが発生しました。", "03");
    /**
     * Codes 0 to 8 below carry empty messages, except code 6, so their results hold only the code
     * number; the two code 2 entries differ only in suffix.
     */
    public static final StorageError STORAGE_CODE_2_SUB_00 = new StorageError(2, "00", "", "00");
    public static final StorageError STORAGE_CODE_2_SUB_01 = new StorageError(2, "00", "", "01");
    public static final StorageError NONE_STORAGE = new StorageError(0, "00", "", "");
    public static final StorageError STORAGE_NONE_CODE_1 = new StorageError(1, "00", "", "");
    public static final StorageError UNSUPPORTED_DEVICE = new StorageError(6, "00", "この端末には対応していません。", "");
    public static final StorageError STORAGE_CODE_3 = new StorageError(3, "00", "", "");
    public static final StorageError STORAGE_CODE_4 = new StorageError(4, "00", "", "");
    public static final StorageError STORAGE_CODE_5 = new StorageError(5, "00", "", "");
    /**
     * StorageError.fromException returns code 7 for any exception other than
     * SecureStorageException, and code 8 only for an UnexpectedException whose code is 1.
     */
    public static final StorageError UNEXPECTED_DEFAULT = new StorageError(7, "01", "", "");
    public static final StorageError UNEXPECTED_CODE_1 = new StorageError(8, "01", "", "");
    public static final StorageError SECURE_STORAGE_ERROR_1 = new StorageError(9, "01", "システムエラーが発生しました。", "01");
    public static final StorageError SECURE_STORAGE_ERROR_4 = new StorageError(9, "01", "システムエラーが発生しました。", "04");
    public static final StorageError SECURE_STORAGE_ERROR_5 = new StorageError(9, "01", "システムエラーが発生しました。", "05");
    public static final StorageError SECURE_STORAGE_ERROR_OTHER = new StorageError(10, "01", "システムエラーが発生しました。", "");
    public static final ApiError NO_ERROR = new ApiError(0, "00", "", "");
    /**
     * ApiError.fromException returns none of these category 00 entries; within them, the code 51
     * ones are told apart in tags by suffixes 00 to 06.
     */
    public static final ApiError SYSTEM_ERROR_00 = new ApiError(51, "00", "システムエラーが発生しました。", "00");
    public static final ApiError CHROME_DISABLED_ERROR = new ApiError(51, "00", "Chromeブラウザが無効化されているため、au IDの認証ができません。Chromeブラウザを有効にしてください。", "01");
    public static final ApiError SYSTEM_ERROR_02 = new ApiError(51, "00", "システムエラーが発生しました。", "02");
    public static final ApiError SYSTEM_ERROR_03 = new ApiError(51, "00", "システムエラーが発生しました。", "03");
    public static final ApiError SYSTEM_ERROR_04 = new ApiError(51, "00", "システムエラーが発生しました。", "04");
    /**
     * CUSTOM_TABS_LAUNCH_ERROR below is this same instance. Static fields initialize in textual
     * order, so that alias must stay after this line or it would read null.
     */
    public static final ApiError SYSTEM_ERROR_05 = new ApiError(51, "00", "システムエラーが発生しました。", "05");
    public static final ApiError LOGIN_CANCELED_06 = new ApiError(51, "00", "ログイン操作がキャンセルされました。", "06");
    public static final ApiError SYSTEM_ERROR_CODE_58 = new ApiError(58, "00", "システムエラーが発生しました。", "");
    public static final ApiError SERVER_CONNECTION_FAILED = new ApiError(53, "00", "サーバーに接続できません。ネットワーク通信の設定が ON になっていることをご確認ください。ON になっている場合には、しばらくたってから接続してください。", "00");
    public static final ApiError LOGIN_CANCELED_54 = new ApiError(54, "00", "ログイン操作がキャンセルされました。", "");
    public static final ApiError LOGIN_CANCELED_57 = new ApiError(57, "00", "ログイン操作がキャンセルされました。", "");
    /**
     * Category 01 holds what fromException returns for non-server exceptions. 01_00 is the
     * fallback, and suffixes 01 to 12 each track one branch, so a tag shows which path was taken.
     */
    public static final ApiError SYSTEM_ERROR_01_00 = new ApiError(51, "01", "システムエラーが発生しました。", "00");
    public static final ApiError SYSTEM_ERROR_01_01 = new ApiError(51, "01", "システムエラーが発生しました。", "01");
    public static final ApiError SYSTEM_ERROR_01_02 = new ApiError(51, "01", "システムエラーが発生しました。", "02");
    public static final ApiError SYSTEM_ERROR_01_03 = new ApiError(51, "01", "システムエラーが発生しました。", "03");
    public static final ApiError SYSTEM_ERROR_01_04 = new ApiError(51, "01", "システムエラーが発生しました。", "04");
    public static final ApiError SYSTEM_ERROR_01_05 = new ApiError(51, "01", "システムエラーが発生しました。", "05");
    public static final ApiError SYSTEM_ERROR_01_06 = new ApiError(51, "01", "システムエラーが発生しました。", "06");
    public static final ApiError SYSTEM_ERROR_01_07 = new ApiError(51, "01", "システムエラーが発生しました。", "07");
    public static final ApiError SYSTEM_ERROR_01_08 = new ApiError(51, "01", "システムエラーが発生しました。", "08");
    public static final ApiError SYSTEM_ERROR_01_09 = new ApiError(51, "01", "システムエラーが発生しました。", "09");
    public static final ApiError SYSTEM_ERROR_01_10 = new ApiError(51, "01", "システムエラーが発生しました。", "10");
    public static final ApiError SYSTEM_ERROR_01_11 = new ApiError(51, "01", "システムエラーが発生しました。", "11");
    public static final ApiError SYSTEM_ERROR_01_12 = new ApiError(51, "01", "システムエラーが発生しました。", "12");
    /**
     * Both connection failures share code 53 and their text: suffix 00 comes from
     * RequestException, and 01 from UnexpectedServerException status 4.
     */
    public static final ApiError REQUEST_CONNECTION_FAILED = new ApiError(53, "01", "サーバーに接続できません。ネットワーク通信の設定が ON になっていることをご確認ください。ON になっている場合には、しばらくたってから接続してください。", "00");
    public static final ApiError UNEXPECTED_CONNECTION_FAILED = new ApiError(53, "01", "サーバーに接続できません。ネットワーク通信の設定が ON になっていることをご確認ください。ON になっている場合には、しばらくたってから接続してください。", "01");
    /**
     * These have no suffix: code 55 comes from SecureStorageException code 4, and 56 from
     * NoTokenException.
     */
    public static final ApiError SYSTEM_ERROR_55 = new ApiError(55, "01", "システムエラーが発生しました。", "");
    public static final ApiError SYSTEM_ERROR_56 = new ApiError(56, "01", "システムエラーが発生しました。", "");
    /**
     * fromException returns category 02 only for ServerException. TIME_SETTING_ERROR and
     * SYSTEM_ERROR_02_51 share code 51 and an empty suffix, so their tags match and only the
     * message differs.
     */
    public static final ApiError RELOGIN_REQUIRED = new ApiError(52, "02", "システムエラーが発生しました。再度ログインしてください。", "");
    public static final ApiError TIME_SETTING_ERROR = new ApiError(51, "02", "時刻が変更されている可能性があります。時刻設定を変更の上再度お試しください。", "");
    public static final ApiError TIME_SETTING_ERROR_ALT = new ApiError(51, "02", "時刻が変更されている可能性があります。時刻設定を変更の上再度お試しください。", "");
    public static final ApiError SYSTEM_ERROR_02_51 = new ApiError(51, "02", "システムエラーが発生しました。", "");
    /** Custom Tabs could not be opened. */
    public static final ApiError CUSTOM_TABS_LAUNCH_ERROR = SYSTEM_ERROR_05;
    /** The MDN service refused this line. */
    public static final ApiError MDN_ERROR = new ApiError(51, "00", "システムエラーが発生しました。", "07");
    /** No request object could be made. */
    public static final ApiError REQUEST_OBJECT_ERROR = new ApiError(51, "00", "システムエラーが発生しました。", "08");
}
