/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope (ksoap2 is not served by a registry
 * here).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The first child of the reply's response element: its text, or null when it has none. */
    public Object getResponse() {
        return result;
    }
}
