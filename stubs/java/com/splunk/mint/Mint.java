package com.splunk.mint;

/**
 * Stand-in for Splunk MINT, the crash-reporting service: does nothing.
 */
public final class Mint {

    private Mint() {
    }

    public static void transactionStart(String name) {
    }
}
