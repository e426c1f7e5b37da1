/*
 * Maps LOLaException subclasses to shared ApiError constants, then renders a constant into an
 * ErrorResult that carries its numeric code and a display message. fromException chooses a
 * constant by exception class and by the code that exception carries. The three result methods
 * build a tag through ErrorFormatter.buildTag and attach the tag, two ids or a caller detail to
 * the message. Instances are immutable, so the constants can be shared by every caller.
 */
package lola.error;

import com.lanretix.android.lola.secure.exception.LOLaException;
import com.lanretix.android.lola.secure.exception.NoTokenException;
import com.lanretix.android.lola.secure.exception.RequestException;
import com.lanretix.android.lola.secure.exception.SecureStorageException;
import com.lanretix.android.lola.secure.exception.ServerException;
import com.lanretix.android.lola.secure.exception.UnexpectedException;
import com.lanretix.android.lola.secure.exception.UnexpectedServerException;
import lola.error.ResultTypes.ErrorResult;
import util.StringUtils;

public final class ApiError {
    private final String category;
    private final int code;
    private final String message;
    private final String suffix;

    /**
     * Package-private, so new kinds are added as ErrorConstants fields; code comes first here even
     * though category is the first field.
     */
    ApiError(int code, String category, String message, String suffix) {
        this.category = category;
        this.code = code;
        this.message = message;
        this.suffix = suffix;
    }

    /**
     * Checks run in a fixed order: RequestException, ServerException, UnexpectedServerException,
     * SecureStorageException, NoTokenException, then UnexpectedException. Any other subclass gets
     * SYSTEM_ERROR_01_00, and so does null, because instanceof is false for null. type is read
     * only for server code HNY30001, and there it must be non-null.
     */
    public static ApiError fromException(LOLaException exception, String type) {
        ApiError apiError;
        if (exception instanceof RequestException) {
            apiError = ErrorConstants.REQUEST_CONNECTION_FAILED;
        } else {
            apiError = ErrorConstants.SYSTEM_ERROR_01_00;
            if (exception instanceof ServerException) {
                String errorCode = ((ServerException) exception).getErrorCode();
                // 65535 marks a code that no case matches. A null error code would throw
                // NullPointerException at the switch.
                char codeIndex = 65535;
                switch (errorCode) {
                    case "HNY30001":
                        codeIndex = 0;
                        break;
                    case "HNY41003":
                        codeIndex = 1;
                        break;
                    case "HNY41004":
                        codeIndex = 2;
                        break;
                    case "HNY50003":
                        codeIndex = 3;
                        break;
                }
                // Traced: HNY41003 and HNY41004 give RELOGIN_REQUIRED, HNY50003 gives
                // TIME_SETTING_ERROR, and an unlisted code keeps 65535 and gives
                // SYSTEM_ERROR_02_51.
                if (codeIndex != 0) {
                    if (codeIndex == 1 || codeIndex == 2) {
                        return ErrorConstants.RELOGIN_REQUIRED;
                    }
                    return codeIndex != 3 ? ErrorConstants.SYSTEM_ERROR_02_51 : ErrorConstants.TIME_SETTING_ERROR;
                } else if (!type.equals("05") && !type.equals("04")) {
                    // HNY30001 only asks for a new login for types "04" and "05"
                    return ErrorConstants.SYSTEM_ERROR_02_51;
                } else {
                    return ErrorConstants.RELOGIN_REQUIRED;
                }
            } else if (exception instanceof UnexpectedServerException) {
                // Status codes 1 to 3 choose suffixes 01 to 03, 4 gives the code 53 connection
                // failure, and any other value keeps SYSTEM_ERROR_01_00.
                switch (((UnexpectedServerException) exception).getStatusCode()) {
                    case 1:
                        return ErrorConstants.SYSTEM_ERROR_01_01;
                    case 2:
                        return ErrorConstants.SYSTEM_ERROR_01_02;
                    case 3:
                        return ErrorConstants.SYSTEM_ERROR_01_03;
                    case 4:
                        return ErrorConstants.UNEXPECTED_CONNECTION_FAILED;
                    default:
                        return apiError;
                }
            } else if (exception instanceof SecureStorageException) {
                // Codes 1, 2, 3 and 5 give suffixes 04, 05, 06 and 07 under code 51, while 4
                // switches to code 55; any other value, such as 0 or 6, gives suffix 08.
                switch (((SecureStorageException) exception).getErrorCode()) {
                    case 1:
                        return ErrorConstants.SYSTEM_ERROR_01_04;
                    case 2:
                        return ErrorConstants.SYSTEM_ERROR_01_05;
                    case 3:
                        return ErrorConstants.SYSTEM_ERROR_01_06;
                    case 4:
                        return ErrorConstants.SYSTEM_ERROR_55;
                    case 5:
                        return ErrorConstants.SYSTEM_ERROR_01_07;
                    default:
                        return ErrorConstants.SYSTEM_ERROR_01_08;
                }
            } else if (exception instanceof NoTokenException) {
                return ErrorConstants.SYSTEM_ERROR_56;
            } else {
                if (exception instanceof UnexpectedException) {
                    UnexpectedException unexpectedException = (UnexpectedException) exception;
                    int code = unexpectedException.getCode();
                    int detailCode = unexpectedException.getDetailCode();
                    // detailCode matters only when code is 2: detail 1 gives suffix 09 and any
                    // other detail gives 10. Code 3 gives 11, and every other code gives 12.
                    if (code != 2) {
                        return code != 3 ? ErrorConstants.SYSTEM_ERROR_01_12 : ErrorConstants.SYSTEM_ERROR_01_11;
                    } else {
                        return detailCode == 1 ? ErrorConstants.SYSTEM_ERROR_01_09 : ErrorConstants.SYSTEM_ERROR_01_10;
                    }
                }
            }
        }
        return apiError;
    }

    /**
     * The tag type is fixed at "02". For RELOGIN_REQUIRED (code 52, suffix "") the tag ends in
     * "52", and the text is message(tag); an empty message leaves only the code.
     */
    public ErrorResult toResult() {
        String buildTag = ErrorFormatter.buildTag(this.code, "02", this.category, this.suffix);
        return new ErrorResult(this.code, ErrorFormatter.wrapIfPresent(this.message, buildTag));
    }

    public ErrorResult toResultWithIds(String firstId, String secondId) {
        String buildTag = ErrorFormatter.buildTag(this.code, "02", this.category, this.suffix);
        // With both ids non-empty, the text is message(tag_firstId_secondId), even when the
        // message is empty. If either id is empty, the output matches toResult.
        String format = (!StringUtils.isNotEmpty(firstId) || !StringUtils.isNotEmpty(secondId)) ? ErrorFormatter.wrapIfPresent(this.message, buildTag) : String.format("%s(%s_%s_%s)", this.message, buildTag, firstId, secondId);
        return new ErrorResult(this.code, format);
    }

    public ErrorResult toResultForType(String type, String detail) {
        String buildTag = ErrorFormatter.buildTag(this.code, type, this.category, this.suffix);
        // A non-empty detail replaces the tag: the text becomes message(detail). Otherwise the tag
        // uses the caller's type in place of the fixed "02".
        String format = StringUtils.isNotEmpty(detail) ? String.format("%s(%s)", this.message, detail) : ErrorFormatter.wrapIfPresent(this.message, buildTag);
        return new ErrorResult(this.code, format);
    }

    public final int getCode() {
        return this.code;
    }
}
