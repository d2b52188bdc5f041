// Stand-in for the Parse SDK (com.parse): base of stored objects; a subclass is registered under its
// @ParseClassName.
package com.parse;

public class ParseObject {
    public static void registerSubclass(Class<? extends ParseObject> subclass) {
        ParseClassName name = subclass.getAnnotation(ParseClassName.class);
        if (name == null) {
            throw new IllegalArgumentException("No ParseClassName annotation provided on " + subclass);
        }
        Parse.record("registerSubclass " + name.value() + "=" + subclass.getName());
    }
}
