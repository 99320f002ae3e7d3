/*
 * Stand-in for the ksoap2 library's PropertyInfo (ksoap2 is not served by a registry here): one
 * named parameter of a SOAP call.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    public String name;
    public Object type;
    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
