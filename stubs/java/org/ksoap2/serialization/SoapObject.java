/*
 * Stand-in for the ksoap2 library's SoapObject (ksoap2 is not served by a registry here): a SOAP
 * method call with its named parameters, in the order they are added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    public final String namespace;
    public final String name;
    public final List<String> names = new ArrayList<String>();
    public final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        names.add(propertyInfo.name);
        values.add(propertyInfo.getValue());
        return this;
    }
}
