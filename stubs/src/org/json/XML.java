/*
 * Stand-in for org.json.XML of the JSON-java library: Android's org.json has no XML class, and the
 * served JSON-java jar would shadow Android's own org.json classes. toJSONObject converts XML text
 * the same way: each element becomes a key of its parent object; repeated elements become an
 * array; an element with only text becomes that text's value, an empty one ""; attributes become
 * keys, and text beside attributes or child elements is kept under "content". Text is trimmed and
 * turned into a number, boolean or null where it reads as one; CDATA text is kept as it is.
 */
package org.json;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/**
 * Only toJSONObject and stringToValue exist here; JSON-java's XML also offers toString and its
 * other helpers.
 */
public class XML {

    /**
     * The SAX parser needs one well-formed document, so text with several top-level elements fails
     * here as Malformed XML, whereas JSON-java's toJSONObject accepts it and gives each element
     * its own key.
     */
    public static JSONObject toJSONObject(String string) throws JSONException {
        Handler handler = new Handler();
        try {
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setContentHandler(handler);
            reader.setErrorHandler(handler);
            reader.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
            reader.parse(new InputSource(new StringReader(string)));
        } catch (Exception e) {
            throw new JSONException("Malformed XML: " + e.getMessage());
        }
        return handler.root;
    }

    /**
     * Turns text into a Boolean, null, an Integer, Long or Double where it reads as one, or else
     * keeps it as the String.
     */
    public static Object stringToValue(String string) {
        if (string.equals("")) {
            return string;
        }
        if (string.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (string.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        if (string.equalsIgnoreCase("null")) {
            return JSONObject.NULL;
        }
        char initial = string.charAt(0);
        if ((initial >= '0' && initial <= '9') || initial == '-') {
            try {
                if (string.indexOf('.') > -1 || string.indexOf('e') > -1 || string.indexOf('E') > -1
                        || "-0".equals(string)) {
                    Double d = Double.valueOf(string);
                    if (!d.isInfinite() && !d.isNaN()) {
                        return d;
                    }
                } else {
                    Long myLong = Long.valueOf(string);
                    if (string.equals(myLong.toString())) {
                        if (myLong.longValue() == myLong.intValue()) {
                            return Integer.valueOf(myLong.intValue());
                        }
                        return myLong;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return string;
    }

    private static class Element {
        final String name;
        final JSONObject object = new JSONObject();
        final StringBuilder text = new StringBuilder();

        Element(String name) {
            this.name = name;
        }
    }

    private static class Handler extends DefaultHandler2 {
        final JSONObject root = new JSONObject();
        private final List<Element> stack = new ArrayList<Element>();
        private StringBuilder cdata;

        private Element top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1);
        }

        private void flushText() throws SAXException {
            Element top = top();
            if (top == null) {
                return;
            }
            String text = top.text.toString().trim();
            top.text.setLength(0);
            if (text.length() > 0) {
                accumulate(top.object, "content", stringToValue(text));
            }
        }

        private static void accumulate(JSONObject object, String key, Object value) throws SAXException {
            try {
                object.accumulate(key, value);
            } catch (JSONException e) {
                throw new SAXException(e.getMessage());
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            flushText();
            Element element = new Element(qName);
            for (int i = 0; i < attributes.getLength(); i++) {
                accumulate(element.object, attributes.getQName(i), stringToValue(attributes.getValue(i)));
            }
            stack.add(element);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            flushText();
            Element element = stack.remove(stack.size() - 1);
            Object value;
            if (element.object.length() == 0) {
                value = "";
            } else if (element.object.length() == 1 && element.object.opt("content") != null) {
                value = element.object.opt("content");
            } else {
                value = element.object;
            }
            Element parent = top();
            accumulate(parent != null ? parent.object : root, element.name, value);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (cdata != null) {
                cdata.append(ch, start, length);
            } else if (top() != null) {
                top().text.append(ch, start, length);
            }
        }

        @Override
        public void startCDATA() throws SAXException {
            flushText();
            cdata = new StringBuilder();
        }

        @Override
        public void endCDATA() throws SAXException {
            String text = cdata.toString();
            cdata = null;
            if (text.length() > 0 && top() != null) {
                accumulate(top().object, "content", text);
            }
        }
    }
}
