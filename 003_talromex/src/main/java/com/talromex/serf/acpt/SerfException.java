/*
 * Checked exception used by the toMagik conversions here, carrying a message and, optionally, the
 * exception that caused it.
 */
package com.talromex.serf.acpt;

public class SerfException extends Exception {

    private static final long serialVersionUID = -1334350282720461457L;

    public SerfException(String message){
        super(message);
    }

    public SerfException(String message, Throwable cause){
        super(message, cause);
    }
}
