package org.egret.runtime.launcherInterface;

/**
 * Stand-in for the Egret runtime's player interface.
 */
public interface INativePlayer {
    /** A native function that the page's JavaScript calls by name. */
    interface INativeInterface {
        void callback(String message);
    }
}
