package com.daltevex.data.resources;

import com.daltevex.resources.ResourcesModel;

import java.util.Locale;
import java.util.Vector;

public class ResourcesFactory {

    /**
     *
     * @param clazz the class to retrieve the resources from
     * @return a resources model for the class
     */
    public static final ResourcesModel getResourceModel(Class clazz) {
        return getResourceModel(clazz, Locale.getDefault());
    }

    public static final ResourcesModel getResourceModel(Class clazz, Locale currentLocale) {
        SimpleResourcesModel resources = new SimpleResourcesModel(clazz, currentLocale);

        // put highest superclass first
        Vector classes = new Vector();
        Class c = clazz;
        while (c != Object.class) {
            classes.addElement(c);
            c = c.getSuperclass();
        }
        for (int i = classes.size() - 1; i >= 0; i--) {
            resources.addClass((Class) classes.elementAt(i));
        }

        resources.retrievePreferences();
        return resources;
    }
}
