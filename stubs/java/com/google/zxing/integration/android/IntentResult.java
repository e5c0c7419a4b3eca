package com.google.zxing.integration.android;

/**
 * Stand-in for ZXing's IntentResult (android-integration): the text a scan gave.
 */
public final class IntentResult {

    private final String contents;

    public IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
