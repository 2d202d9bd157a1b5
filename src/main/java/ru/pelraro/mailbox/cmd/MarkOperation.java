/*
 * Pairs each mark with a bit and a value; with buildBitExpression, UNREAD_SET gives "(changes |
 * 1)" and FLAG_UNSET gives "(changes & ~2)".
 */
package ru.pelraro.mailbox.cmd;

/**
 * A mark of messages: the bit of a message's changes column it records and the value it sets.
 */
public enum MarkOperation {
    UNREAD_SET(0, true),
    UNREAD_UNSET(0, false),
    FLAG_SET(1, true),
    FLAG_UNSET(1, false);

    private final int mBitIndex;
    private final boolean mOperationResult;

    MarkOperation(int bitIndex, boolean operationResult) {
        mBitIndex = bitIndex;
        mOperationResult = operationResult;
    }

    public int getBitIndex() {
        return mBitIndex;
    }

    public boolean getOperationResult() {
        return mOperationResult;
    }
}
