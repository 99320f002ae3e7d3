/*
 * Stand-in for the ksoap2 library's SoapEnvelope (ksoap2 is not served by a registry here): a
 * SOAP 1.1 envelope that writes its request body and reads the result of the reply.
 */
package org.ksoap2;

import android.util.Xml;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;

public class SoapEnvelope {
    public static final int VER11 = 110;
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    /** ASP.NET style: the parameters are written in the method's namespace. */
    public boolean dotNet;
    protected Object result;

    /**
     * The version is ignored and SOAP 1.1 is always written; ksoap2 picks the envelope namespaces
     * by version.
     */
    public SoapEnvelope(int version) {
    }

    /** The request envelope for bodyOut. */
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        String tag = dotNet ? request.name : "n0:" + request.name;
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(request.namespace)).append("\">");
        for (int i = 0; i < request.names.size(); i++) {
            String name = request.names.get(i);
            Object value = request.values.get(i);
            sb.append('<').append(name).append('>')
                    .append(value == null ? "" : escape(String.valueOf(value)))
                    .append("</").append(name).append('>');
        }
        sb.append("</").append(tag).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /**
     * Reads a reply: the text of the first child of the response element becomes the result. A
     * SOAP fault throws.
     */
    public void parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(xml));
        int bodyDepth = -1;
        result = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (bodyDepth < 0) {
                if ("Body".equals(parser.getName())) {
                    bodyDepth = parser.getDepth();
                }
            } else if ("Fault".equals(parser.getName())) {
                String fault = "SOAP fault";
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG
                            && "faultstring".equals(parser.getName())) {
                        fault = parser.nextText();
                        break;
                    }
                }
                // A fault throws a plain IOException with the faultstring; ksoap2 reports it as a
                // SoapFault.
                throw new IOException(fault);
            } else if (parser.getDepth() == bodyDepth + 2) {
                result = parser.nextText();
                return;
            }
        }
        if (bodyDepth < 0) {
            throw new IOException("No SOAP body");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
