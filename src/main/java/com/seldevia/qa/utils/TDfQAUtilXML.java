package com.seldevia.qa.utils;

/**
 * XML helpers shared by the QA utilities.
 */
public class TDfQAUtilXML {

    private TDfQAUtilXML() {
    }

    //public interface

    /**
     * Replaces the five XML special characters &amp;, ', &gt;, &lt; and " of a text by the
     * entity references of TDfQAUtilConstants, so the text can be written as XML character data.
     *
     * @param message text to encode, may be null
     * @return the encoded text, or null for null
     */
    public static String encodeString(String message) {
        if (message == null) {
            return null;
        }
        StringBuffer tResult = new StringBuffer(message.length());
        for (int i = 0; i < message.length(); i++) {
            char tChar = message.charAt(i);
            switch (tChar) {
                case '&':
                    tResult.append(TDfQAUtilConstants.AMP);
                    break;
                case '\'':
                    tResult.append(TDfQAUtilConstants.APOS);
                    break;
                case '>':
                    tResult.append(TDfQAUtilConstants.GT);
                    break;
                case '<':
                    tResult.append(TDfQAUtilConstants.LT);
                    break;
                case '"':
                    tResult.append(TDfQAUtilConstants.QUOT);
                    break;
                default:
                    tResult.append(tChar);
            }
        }
        return tResult.toString();
    }
}
