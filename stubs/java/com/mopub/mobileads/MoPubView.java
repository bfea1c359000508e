/*
 * Stand-in for the MoPub banner view, which is not served here. The app only declares a field of
 * this type, so it has no members.
 */
package com.mopub.mobileads;

public class MoPubView {
}
