/*
 * Builds one ApkUpdateInfo from an update XML document as a SAX parser reports it. startElement
 * records which element is open and clears the text buffer. characters appends each text chunk and
 * writes the whole text so far to the matching field. endElement closes the element and, for
 * updateInfo, stores the collected info lines as an array. The callbacks share the open element
 * name and the buffer, so they rely on the parser's start, text, end order, and getUpdateInfo
 * should be read after parsing ends.
 */
package com.obsavik.mobilelib.xml;

import com.caldario.libs.utils.volley.BaseRequest;
import com.obsavik.mobilelib.bean.ApkUpdateInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public  class UpdateXmlHandler extends BaseRequest.XmlHandler {  
    /**
     * Created lazily at the first start tag, so it stays null if the document has no elements.
     */
    private ApkUpdateInfo mUpdateInfo;  
   /** 
    * Return Update Information 
    * @return Return handle information 
    */  
    public ApkUpdateInfo getUpdateInfo(){  
        return mUpdateInfo;  
    }  
    /**
     * Name of the element whose text is being read; cleared at every end tag so whitespace after a
     * closing tag matches no field.
     */
    private String qName;  
  
    private List<String> infos;  

    /** Text of the open element collected so far, since it may arrive in several chunks. */
    private final StringBuilder mText = new StringBuilder();
      
    @Override  
    public void startDocument() throws SAXException {  
        super.startDocument();  
    }  
      
    @Override  
    public void startElement(String uri, String localName, String qName,  
            Attributes attributes) throws SAXException {  
        super.startElement(uri, localName, qName, attributes);  
        if(mUpdateInfo == null){  
            mUpdateInfo = new ApkUpdateInfo();  
        }  
        this.qName = qName;  
        // Cleared here so the text of the previous element does not run into this one.
        mText.setLength(0);
        if ("updateInfo".equals(qName)) {
            infos = new ArrayList<String>();
        }
    }  
  
    @Override  
    public void characters(char[] ch, int start, int length)  
            throws SAXException {  
        super.characters(ch, start, length);  
        mText.append(ch, start, length);
        // Each chunk re-applies the setter with the whole text so far, so the last chunk of an
        // element leaves its full value.
        String value = mText.toString();  
        if ("versionCode".equals(qName)) {  
            mUpdateInfo.setVersionCode(Integer.parseInt(value));  
        }else if("versionName".equals(qName)){   
            mUpdateInfo.setVersionName(value);   
        }else if("minVersionCode".equals(qName)){   
            mUpdateInfo.setMinVersionCode(Integer.parseInt(value));   
        } else if("updateInfo".equals(qName)){   
            // Text inside updateInfo before its first child starts the list afresh; no line is in it yet.
            // Each later info text is appended to it.
            infos = new ArrayList<String>();  
        }else if("info".equals(qName)){   
            // A buffer longer than this chunk means an earlier chunk of the same info was already
            // added, and that partial entry is replaced. For example, "abc" split as "ab" then
            // "c": the first call adds "ab", and the second sees 3 > 1, removes it and adds "abc".
            if (mText.length() > length) {
                infos.remove(infos.size() - 1);
            }
            infos.add(value);  
        }else if("downloadUrl".equals(qName)){   
            mUpdateInfo.setDownloadUrl(value);   
        }else if("fileName".equals(qName)){   
        	mUpdateInfo.setFileName(value);   
        }else if("frequency".equals(qName)){   
        	mUpdateInfo.setFrequency(Integer.parseInt(value));   
        }  
    }  
    @Override  
    public void endElement(String uri, String localName, String qName)  
            throws SAXException {  
        super.endElement(uri, localName, qName);  
        if("updateInfo".equals(qName)){   
            String[] str = new String[infos.size()];  
            infos.toArray(str);  
            mUpdateInfo.setUpdateInfos(str);  
        }  
        this.qName = null;  
    }  
  
    @Override  
    public void endDocument() throws SAXException {  
        super.endDocument();  
    }  
}
