/*
 * Hook of the host platform's SDK (store, sign-in, sharing). The desktop build has no SDK, so
 * AppListener.listener stays null and the game menu skips the SDK actions.
 */
package com.listener;

public interface SDKListener {
}
