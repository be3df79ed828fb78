package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the channel SDK's order result, handed to the pay events.
 */
public class OrderInfo {
}
