/*
 * Only one constant is defined, so every message has this type.
 */
package ru.pelraro.mailbox.cmd.sendmessage;

/**
 * How a message to send was written.
 */
public enum SendMessageType {
    SMART_REPLY_CHOICE
}
