package printer.error;

import printer.model.ErrorCode;

/**
 * Printer exception
 */
public class PrinterException extends Exception {
    /**
     * Protected, so subclasses can replace the code after construction.
     */
    protected ErrorCode errorCode;

    /**
     * Maps a raw int code through ErrorCode.fromCode, for callers that hold only the numeric
     * value.
     */
    public PrinterException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = ErrorCode.fromCode(errorCode);
    }

    /**
     * Constructor
     *
     * @param errorCode Error code
     */
    public PrinterException(ErrorCode errorCode) {
        this(errorCode, null, null);
    }

    /**
     * Constructor
     *
     * @param errorCode Error code
     * @param message   Error message
     */
    public PrinterException(ErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    /**
     * Constructor
     *
     * @param errorCode Error code
     * @param message   Error message
     * @param cause     Cause
     */
    public PrinterException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Produces Name(errorCode), then adds the "; Message:" and "; Cause:" parts only when they
        // are non-null.
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName()).append("(").append(errorCode).append(")");
        if (getMessage() != null) {
            builder.append("; Message: ").append(getMessage());
        }
        if (getCause() != null) {
            builder.append("; Cause: ").append(getCause());
        }
        return builder.toString();
    }
}
