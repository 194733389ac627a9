// Stand-in for the Unisound oral evaluation SDK: an evaluation error with its category and number.
package com.unisound.edu.oraleval.sdk.sep15;

public class SDKError {
    public final Category category;
    public final int errno;
    public final Exception exception;

    public SDKError(Category category, int errno, Exception exception) {
        this.category = category;
        this.errno = errno;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "SDKError{" + category + ", " + errno + (exception == null ? "" : ", " + exception) + "}";
    }

    public enum Category {
        Network, Device, Server
    }
}
