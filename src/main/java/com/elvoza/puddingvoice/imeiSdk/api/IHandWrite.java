/*
 * Handwriting contract: check availability, decode an int array of stroke points with a preceding
 * character, and update or back off handwriting memory.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

public interface IHandWrite {
    boolean isHandwriteEnabled();

    void insertContactPhoneNum(String[] tabNum);
    boolean decodeHandwriting(int[] points, String advanceChar, boolean isTrain);
    int hwMemoryBackspace();

    int hwMemoryUpdate(String composingText, String text, int count);
}
