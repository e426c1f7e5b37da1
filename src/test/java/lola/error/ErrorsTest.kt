/*
 * Table tests of how ApiError.fromException and StorageError.fromException pick an ErrorConstants
 * entry from an exception and its codes, and of the code and text each entry renders. assertSame
 * demands the exact constant, and the case's toString serves as the failure message.
 */
package lola.error

import com.lanretix.android.lola.secure.exception.LOLaException
import com.lanretix.android.lola.secure.exception.NoTokenException
import com.lanretix.android.lola.secure.exception.RequestException
import com.lanretix.android.lola.secure.exception.SecureStorageException
import com.lanretix.android.lola.secure.exception.ServerException
import com.lanretix.android.lola.secure.exception.UnexpectedException
import com.lanretix.android.lola.secure.exception.UnexpectedServerException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ErrorsTest {
    /**
     * Cases vary only the code; the message stays empty and the cause null.
     */
    private fun storage(code: Int) = SecureStorageException(code, "", null)

    @Test
    fun apiErrorsFollowTheExceptionAndItsCodes() {
        // Each case pairs an exception and a type string with the expected constant. The same
        // server code can map by type: HNY30001 gives RELOGIN_REQUIRED for 04 but
        // SYSTEM_ERROR_02_51 for 03. Both numbers of UnexpectedException count: (2, 1) and (2, 0)
        // give different constants. A plain LOLaException falls to SYSTEM_ERROR_01_00.
        val cases = listOf(
            RequestException("", null) to "04" to ErrorConstants.REQUEST_CONNECTION_FAILED,
            ServerException("HNY30001", "") to "04" to ErrorConstants.RELOGIN_REQUIRED,
            ServerException("HNY30001", "") to "03" to ErrorConstants.SYSTEM_ERROR_02_51,
            ServerException("HNY41004", "") to "03" to ErrorConstants.RELOGIN_REQUIRED,
            ServerException("HNY50003", "") to "04" to ErrorConstants.TIME_SETTING_ERROR,
            ServerException("HNY99999", "") to "05" to ErrorConstants.SYSTEM_ERROR_02_51,
            UnexpectedServerException(2, "") to "04" to ErrorConstants.SYSTEM_ERROR_01_02,
            UnexpectedServerException(4, "") to "04" to ErrorConstants.UNEXPECTED_CONNECTION_FAILED,
            UnexpectedServerException(9, "") to "04" to ErrorConstants.SYSTEM_ERROR_01_00,
            storage(4) to "04" to ErrorConstants.SYSTEM_ERROR_55,
            storage(5) to "04" to ErrorConstants.SYSTEM_ERROR_01_07,
            storage(7) to "04" to ErrorConstants.SYSTEM_ERROR_01_08,
            NoTokenException("", null) to "05" to ErrorConstants.SYSTEM_ERROR_56,
            UnexpectedException(2, 1, null) to "04" to ErrorConstants.SYSTEM_ERROR_01_09,
            UnexpectedException(2, 0, null) to "04" to ErrorConstants.SYSTEM_ERROR_01_10,
            UnexpectedException(3, 0, null) to "04" to ErrorConstants.SYSTEM_ERROR_01_11,
            UnexpectedException(1, 0, null) to "04" to ErrorConstants.SYSTEM_ERROR_01_12,
            LOLaException("", null) to "04" to ErrorConstants.SYSTEM_ERROR_01_00,
        )
        // input.toString() names the failing pair in the assertion message.
        cases.forEach { (input, expected) -> assertSame(input.toString(), expected, ApiError.fromException(input.first, input.second)) }
    }

    @Test
    fun apiErrorTextsCarryTheirTag() {
        val error = ErrorConstants.SYSTEM_ERROR_01_04
        assertEquals(51 to "システムエラーが発生しました。(LOLA02015104)", error.toResult().let { it.code to it.message })
        // Both ids are appended as _a_b; with one of them null the plain tag stays.
        assertEquals("システムエラーが発生しました。(LOLA02015104_a_b)", error.toResultWithIds("a", "b").message)
        assertEquals("システムエラーが発生しました。(LOLA02015104)", error.toResultWithIds("a", null).message)
        // A non-empty detail replaces the tag in the brackets, while an empty one rebuilds the tag
        // with type 04 in place of 02.
        assertEquals("システムエラーが発生しました。(detail)", error.toResultForType("04", "detail").message)
        assertEquals("システムエラーが発生しました。(LOLA04015104)", error.toResultForType("04", "").message)
        assertEquals(0 to "", ErrorConstants.NO_ERROR.toResult().let { it.code to it.message })
    }

    @Test
    fun storageErrorsFollowTheExceptionAndItsCodes() {
        // Storage mapping takes no type. UnexpectedException code 1 has its own constant, while
        // other unexpected codes and a RequestException fall to UNEXPECTED_DEFAULT. Storage code 3
        // gives SECURE_STORAGE_ERROR_OTHER, and codes 4 to 6 give the constants numbered one
        // lower.
        val cases = listOf(
            UnexpectedException(1, 0, null) to ErrorConstants.UNEXPECTED_CODE_1,
            UnexpectedException(2, 0, null) to ErrorConstants.UNEXPECTED_DEFAULT,
            RequestException("", null) to ErrorConstants.UNEXPECTED_DEFAULT,
            storage(1) to ErrorConstants.SECURE_STORAGE_ERROR_1,
            storage(2) to ErrorConstants.SECURE_STORAGE_ERROR_2,
            storage(3) to ErrorConstants.SECURE_STORAGE_ERROR_OTHER,
            storage(4) to ErrorConstants.SECURE_STORAGE_ERROR_3,
            storage(5) to ErrorConstants.SECURE_STORAGE_ERROR_4,
            storage(6) to ErrorConstants.SECURE_STORAGE_ERROR_5,
        )
        cases.forEach { (input, expected) -> assertSame(expected, StorageError.fromException(input)) }
        // With type 03, SECURE_STORAGE_ERROR_1 renders code 9 and tag LOLA03010901, while
        // UNEXPECTED_DEFAULT renders code 7 with an empty message.
        assertEquals(9 to "システムエラーが発生しました。(LOLA03010901)",
            ErrorConstants.SECURE_STORAGE_ERROR_1.toResult("03").let { it.code to it.message })
        assertEquals(7 to "", ErrorConstants.UNEXPECTED_DEFAULT.toResult("03").let { it.code to it.message })
    }
}
