// Stand-in for RongCloud IMLib's MessageContent: the body of a message.
package io.rong.imlib.model;

/**
 * Empty here; the real class is Parcelable and declares encode().
 */
public abstract class MessageContent {
}
