/*
 * Keeps a two-way lookup between Magik class names and Java class names, read from the
 * type_mappings element of an XML configuration. Each child of that element supplies a magik_class
 * and a java_class attribute, and addTypeMappings records the pair in both maps so that either
 * name resolves to the other. A later pair for the same name overrides the earlier one and logs it
 * at info level.
 */
package com.talromex.serf.acpt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;

public class TypeMappings {

    private static final String TAG_MAPPINGS = "type_mappings";
    private static final String TAG_ATTR_MAGIK_CLASS = "magik_class";
    private static final String TAG_ATTR_JAVA_CLASS = "java_class";

    private final Map<String,String> toJavaMap = new HashMap<String,String>();
    private final Map<String,String> toMagikMap = new HashMap<String,String>();

    TypeMappings() {

    }

    /**
     * The type_mappings child is required: without it getChild returns null and the next line
     * throws NullPointerException.
     */
    void addTypeMappings(Document configuration){
        Element root = configuration.getRootElement();

        Element typeMappings = root.getChild(TAG_MAPPINGS);
        List<Element> children = typeMappings.getChildren();

        for(Element mapping : children){
            String magikName = mapping.getAttributeValue(TAG_ATTR_MAGIK_CLASS);
            String javaName = mapping.getAttributeValue(TAG_ATTR_JAVA_CLASS);
            // Checked before the puts, so the lookup sees only earlier mappings.
            logOverrides(javaName,magikName);
            // Example: mapping a to A and then a to B leaves a resolving to B, while the reverse
            // map keeps both A and B resolving to a.
            toJavaMap.put(magikName, javaName);
            toMagikMap.put(javaName, magikName);
        }
    }

    private void logOverrides(String javaName,String magikName){
        if(getMagikName(javaName)!=null){
            getLogger().info("Typemapping for name " + javaName + "already exists, overwriting");
        }
       if(getJavaName(magikName)!=null){
           getLogger().info("Typemapping for name " + magikName + "already exists, overwriting");
       }

    }

    public String getJavaName(String magikName) {
        return toJavaMap.get(magikName);
    }

    public String getMagikName(String javaName) {
        return toMagikMap.get(javaName);
    }

    private Logger getLogger(){
        return Logger.getLogger(this.getClass());
    }
}
