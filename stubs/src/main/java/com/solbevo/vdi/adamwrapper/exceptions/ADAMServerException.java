/*
 * Stand-in for the host: the directory (ADAM) layer's checked exception, with the directory's
 * result code as its error code.
 */
package com.solbevo.vdi.adamwrapper.exceptions;

public class ADAMServerException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The directory result code for a bad user name or password (LDAP invalidCredentials). */
    public static final int INVALID_CREDENTIALS = 49;

    private final int errorCode;

    public ADAMServerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ADAMServerException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Windows logon failure codes (1326 bad password, 1317 no such user...) as directory codes. */
    public static int convertWinAuthCodeToErrorCode(int winAuthCode) {
        switch (winAuthCode) {
            case 1326:
            case 1317:
            case 86:
                return INVALID_CREDENTIALS;
            default:
                return winAuthCode;
        }
    }

    public enum ADAMServerExceptionsEnum {
        ADAM_AUTH_BAD_USER_PASSWORD_ERROR(INVALID_CREDENTIALS),
        ADAM_NO_SUCH_OBJECT_ERROR(32),
        ADAM_ALREADY_EXISTS_ERROR(68),
        ADAM_SERVER_UNAVAILABLE_ERROR(81),
        ADAM_UNKNOWN_ERROR(-1);

        private final int code;

        ADAMServerExceptionsEnum(int code) {
            this.code = code;
        }

        public int getErrorCode() {
            return code;
        }

        public static ADAMServerExceptionsEnum getExceptionEnum(int code) {
            for (ADAMServerExceptionsEnum e : values()) {
                if (e.code == code) {
                    return e;
                }
            }
            return ADAM_UNKNOWN_ERROR;
        }
    }
}
