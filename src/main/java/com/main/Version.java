/*
 * Build constants that MainActivity checks patch version bounds against.
 */
package com.main;

public class Version {
    public static final boolean is_il2cpp = true;
    public static final int version_number = 7138;
}
