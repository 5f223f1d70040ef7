package me.obteno.io.shared.common.communication;

/**
 * What the group picker picks a group for.
 */
public enum CommunicationGroupSelectType {
    BOARD,
    DOCUMENT,
    LEGO_REPORT
}
