package org.cytatec.jorm.service;

import org.cytatec.exception.SmthDataAccessException;
import org.cytatec.exception.SmthExceptionDict;
import org.cytatec.exception.SmthExceptionDictHandler;

/**
 * Null checks for lookup results: each returns the value, or throws SmthDataAccessException when
 * checkNull is set and the value is null.
 */
public class SmthCheckExceptionUtil {

    public static <T> T checkIsNull(T value, boolean checkNull) {
        return checkIsNull(value, checkNull, SmthExceptionDict.QueryResultNullException);
    }

    public static <T> T checkIsNull(T value, boolean checkNull, String message, String code) {
        if (checkNull && value == null) {
            throw new SmthDataAccessException(message, code);
        }
        return value;
    }

    public static <T> T checkIsNull(T value, boolean checkNull, SmthExceptionDictHandler exceptionDict) {
        if (checkNull && value == null) {
            throw new SmthDataAccessException(exceptionDict);
        }
        return value;
    }
}
