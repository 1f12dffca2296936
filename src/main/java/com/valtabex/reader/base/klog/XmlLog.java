/*
 * Reindents an XML string through the platform's identity Transformer and logs it line by line at
 * debug level, with simpleName as the first line, between two Util.printLine calls.
 */
package com.valtabex.reader.base.klog;

import android.util.Log;


import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XmlLog {
    /**
     * 打印格式化后的xml
     *
     * @param tag        tag
     * @param xmlStr     需要格式化的xml字符串
     * @param simpleName simpleName
     */
    public static void printXml(String tag, String xmlStr, String simpleName) {

        // A null string logs only simpleName followed directly by the fixed text, with no
        // separator between them.
        if (xmlStr != null) {
            xmlStr = simpleName + "\n" + formatXML(xmlStr);
        } else {
            xmlStr = simpleName + "Log with null object";
        }

        Util.printLine(tag, true);
        //输出结果
        String[] lines = xmlStr.split(KLog.LINE_SEPARATOR);

        for (String line : lines) {
            // Lines that Util.isEmpty reports as empty are not logged.
            if (!Util.isEmpty(line)) {
                Log.d(tag, "║ " + line);
            }
        }
        Util.printLine(tag, false);
    }

    /**
     * 格式化xml
     *
     * @param inputXML 待格式化的xml字符串
     * @return 格式化后的xml字符串
     */
    public static String formatXML(String inputXML) {
        // Returned unchanged if the transform throws, for example on malformed XML.
        String formattedStr = inputXML;
        try {
            Source xmlInput = new StreamSource(new StringReader(inputXML));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets two spaces per nesting level; INDENT alone does not fix the amount.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            transformer.transform(xmlInput, xmlOutput);
            // Puts a line break after the first '>', which closes the XML declaration the
            // transformer writes by default, so the root element starts on its own line.
            formattedStr = xmlOutput.getWriter().toString().replaceFirst(">", ">\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedStr;
    }
}
