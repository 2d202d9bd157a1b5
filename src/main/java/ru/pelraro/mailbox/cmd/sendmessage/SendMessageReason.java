/*
 * Has a single constant, so every send carries the same reason.
 */
package ru.pelraro.mailbox.cmd.sendmessage;

/**
 * Why a message is sent.
 */
public enum SendMessageReason {
    NEW_MAIL
}
