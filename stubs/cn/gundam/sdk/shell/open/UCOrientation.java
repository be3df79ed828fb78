package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the channel SDK's screen orientations.
 */
public enum UCOrientation {
    PORTRAIT
}
