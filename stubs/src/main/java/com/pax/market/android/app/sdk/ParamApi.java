package com.pax.market.android.app.sdk;

import android.util.Xml;

import com.pax.market.api.sdk.java.base.exception.NotInitException;
import com.pax.market.api.sdk.java.base.exception.ParseXMLException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Stand-in for the app store's client SDK: reads the parameter files the store leaves in the
 * download folder.
 */
public class ParamApi {
    private final StoreSdk sdk;

    ParamApi(StoreSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * A file holds one root element whose children are the parameters, each named by its key with
     * its text as the value: {@code <parameter><aid.file>aid.json</aid.file></parameter>}. An
     * empty element gives an empty value.
     */
    public HashMap<String, String> parseDownloadParamXml(File file) throws ParseXMLException, NotInitException {
        if (!sdk.isInitialised()) {
            throw new NotInitException("StoreSdk is not initialised");
        }
        HashMap<String, String> params = new HashMap<>();
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            boolean hasRoot = false;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getDepth() == 1) {
                    hasRoot = true;
                } else {
                    // nextText fails on a parameter that holds elements instead of text.
                    params.put(parser.getName(), parser.nextText());
                }
            }
            if (!hasRoot) {
                throw new XmlPullParserException("no root element");
            }
        } catch (IOException | XmlPullParserException e) {
            throw new ParseXMLException("Parse " + file.getName() + " failed", e);
        }
        return params;
    }
}
