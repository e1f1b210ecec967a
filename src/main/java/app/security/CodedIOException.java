/*
 * IOException wrapper around a cause that always carries the fixed error code 6001.
 */
package app.security;

import java.io.IOException;

public final class CodedIOException extends IOException {
    public final int errorCode;

    public CodedIOException(Throwable error) {
        super(error);
        this.errorCode = 6001;
    }
}
