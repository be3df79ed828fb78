package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the channel SDK's exception: a call was made before initSdk.
 */
public class AliNotInitException extends Exception {
}
