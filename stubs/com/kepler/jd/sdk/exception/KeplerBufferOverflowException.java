// Stands in for JD Kepler's KeplerBufferOverflowException: the stand-in never throws it.
package com.kepler.jd.sdk.exception;

public class KeplerBufferOverflowException extends RuntimeException {
}
