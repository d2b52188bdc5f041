// Stand-in for the Parse SDK (com.parse): this device's installation; a save is logged and kept, nothing is sent.
package com.parse;

public class ParseInstallation extends ParseObject {
    static ParseInstallation current;

    public static ParseInstallation getCurrentInstallation() {
        if (Parse.applicationId == null) {
            throw new IllegalStateException("You must call Parse.initialize() first");
        }
        if (current == null) {
            current = new ParseInstallation();
        }
        return current;
    }

    public void saveEventually() {
        Parse.record("installation.saveEventually");
    }
}
