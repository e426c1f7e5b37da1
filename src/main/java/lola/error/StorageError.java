/*
 * Maps LOLaException subclasses to shared StorageError constants and renders one into an
 * ErrorResult for a caller-supplied tag type. Unlike ApiError, it consults only
 * UnexpectedException and SecureStorageException, and null or any other exception falls back to
 * code 7.
 */
package lola.error;

import com.lanretix.android.lola.secure.exception.LOLaException;
import com.lanretix.android.lola.secure.exception.SecureStorageException;
import com.lanretix.android.lola.secure.exception.UnexpectedException;
import lola.error.ResultTypes.ErrorResult;

public final class StorageError {
    private final String category;
    private final int code;
    private final String message;
    private final String suffix;

    StorageError(int code, String category, String message, String suffix) {
        this.category = category;
        this.code = code;
        this.message = message;
        this.suffix = suffix;
    }

    /**
     * Traced: SecureStorageException codes 1, 2, 4 and 5 give code 9 with suffixes 01, 02, 03 and
     * 04, code 3 gives code 10, and any other value gives code 9 with suffix 05.
     */
    public static StorageError fromException(LOLaException exception) {
        if (exception instanceof UnexpectedException) {
            return ((UnexpectedException) exception).getCode() == 1 ? ErrorConstants.UNEXPECTED_CODE_1 : ErrorConstants.UNEXPECTED_DEFAULT;
        } else if (!(exception instanceof SecureStorageException)) {
            return ErrorConstants.UNEXPECTED_DEFAULT;
        } else {
            switch (((SecureStorageException) exception).getErrorCode()) {
                case 1:
                    return ErrorConstants.SECURE_STORAGE_ERROR_1;
                case 2:
                    return ErrorConstants.SECURE_STORAGE_ERROR_2;
                case 3:
                    return ErrorConstants.SECURE_STORAGE_ERROR_OTHER;
                case 4:
                    return ErrorConstants.SECURE_STORAGE_ERROR_3;
                case 5:
                    return ErrorConstants.SECURE_STORAGE_ERROR_4;
                default:
                    return ErrorConstants.SECURE_STORAGE_ERROR_5;
            }
        }
    }

    public ErrorResult toResult(String type) {
        String buildTag = ErrorFormatter.buildTag(this.code, type, this.category, this.suffix);
        // An empty message yields empty text; otherwise the text is message(tag), built with the
        // caller's type.
        return new ErrorResult(this.code, !this.message.equals("") ? ErrorFormatter.wrapIfPresent(this.message, buildTag) : "");
    }
}
