package cn.gundam.sdk.shell.exception;

/** Stand-in for the UC game SDK. */
public class AliLackActivityException extends Exception {
}
