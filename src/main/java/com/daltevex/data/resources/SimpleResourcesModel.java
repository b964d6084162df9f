/*
 * Builds a merged properties model from "properties.txt" and "properties_<language>.txt" resources
 * found beside each registered class, and can overlay chosen keys with values from the
 * java.util.prefs user node of the owner class's package. The constructor's setLocale call runs
 * reload, which creates propertiesModel. addClass then loads each class's files into that model,
 * and a locale change rebuilds it from all registered classes. Preference retrieval, saving and
 * reset act only when a key array was given to the constructor, and listeners are told after every
 * reload and every addClass.
 */
package com.daltevex.data.resources;

import com.daltevex.data.properties.SimplePropertiesModel;
import com.daltevex.resources.LocaleHelper;
import com.daltevex.resources.PreferencesHelper;
import com.daltevex.resources.ResourcesEvent;
import com.daltevex.resources.ResourcesListener;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class SimpleResourcesModel implements ResourcesModel {

    private final Class ownerClass;
    /**
     * Registered classes in the order they were added; reload replays them in this order, so
     * ResourcesFactory's top-superclass-first order applies subclass files after those of their
     * parents.
     */
    private final List classes;
    private PropertiesModel propertiesModel;
    private Locale locale;
    private List listeners;
    /**
     * Keys allowed to sync with preferences; null, as set by the two-argument constructor, turns
     * retrievePreferences, savePreferences and resetPreferences into no-ops.
     */
    private Set preferenceKeys;

    public SimpleResourcesModel(Class ownerClass, Locale locale, String[] preferences) {
        this.ownerClass = ownerClass;
        classes = new Vector();
        listeners = new Vector();
        preferenceKeys = new HashSet();
        for (int i = 0; i < preferences.length; i++) {
            String key = preferences[i];
            preferenceKeys.add(key);
        }

        setLocale(locale);
    }

    public SimpleResourcesModel(Class ownerClass, Locale locale) {
        this.ownerClass = ownerClass;
        classes = new Vector();
        listeners = new Vector();
        preferenceKeys = null;

        setLocale(locale);
    }

    public URL getUrl(String fileName) {
        return ownerClass.getResource(fileName);
    }

    public URL getUrl(Class ownerClass, String fileName) {
        return ownerClass.getResource(fileName);
    }

    /**
     * Tries each suffix from LocaleHelper.getCandidates in the order given, resolving baseName +
     * suffix + extension against ownerClass, and returns the first resource that exists, or null
     * when none does.
     */
    public URL getLocalizedUrl(String baseName, String extension) {
        for (Enumeration candidates = LocaleHelper.getCandidates(locale); candidates.hasMoreElements();) {
            String candidate = (String) candidates.nextElement();
            URL url = getUrl(baseName + candidate + extension);
            if (url != null) return url;
        }
        return null;
    }

    public PropertiesModel getPropertiesModel() {
        return propertiesModel;
    }

    public void setLocale(Locale locale) {
        // Compares by reference, so an equal but distinct Locale object still triggers a reload,
        // while passing the current instance does nothing.
        if (this.locale != locale) {
            this.locale = locale;
            reload();
        }
    }

    public void reload() {
        // Created once here; later reloads reuse this instance, so a model obtained from
        // getPropertiesModel stays the live one.
        if (propertiesModel == null) {
            propertiesModel = new SimplePropertiesModel();
        }

        SimplePropertiesModel newPropertiesModel = new SimplePropertiesModel();
        for (int i = 0; i < classes.size(); i++) {
            loadClassProperties(newPropertiesModel, (Class) classes.get(i));
        }
        // Values are built in a fresh model first and then handed to resetValues on the existing
        // instance instead of replacing the reference.
        propertiesModel.resetValues(newPropertiesModel);

        notifyListeners(new ResourcesEvent(this, this));
    }

    public void retrievePreferences() {
        if (preferenceKeys != null) {
            // The node is per package, so classes in the same package share these keys.
            Preferences preferences = Preferences.userNodeForPackage(ownerClass);

            try {
                String [] keys = preferences.keys();
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];

                    // Stored keys not listed in preferenceKeys are ignored.
                    if (preferenceKeys.contains(key)) {
                        // The current property value picks the typed getter and doubles as its
                        // fallback; for example, a property of 42 as an Integer makes getInt run
                        // and return 42 if the stored text is not a number, while a key with no
                        // property value gives null and falls through to
                        // PreferencesHelper.getObject.
                        Object defaultValue = propertiesModel.getValue(key);

                        try {
                            if (defaultValue instanceof String) {
                                propertiesModel.setValue(key, preferences.get(key, (String) defaultValue));
                            } else if (defaultValue instanceof Boolean) {
                                propertiesModel.setValue(key, new Boolean(preferences.getBoolean(key, ((Boolean) defaultValue).booleanValue())));
                            } else if (defaultValue instanceof Double) {
                                propertiesModel.setValue(key, new Double(preferences.getDouble(key, ((Double) defaultValue).doubleValue())));
                                // For Double, Float, Integer and Long the resolved value is
                                // written back to the node; String and Boolean values are not.
                                preferences.putDouble(key, ((Double) propertiesModel.getValue(key)).doubleValue());
                            } else if (defaultValue instanceof Float) {
                                propertiesModel.setValue(key, new Float(preferences.getFloat(key, ((Float) defaultValue).floatValue())));
                                preferences.putFloat(key, ((Float) propertiesModel.getValue(key)).floatValue());
                            } else if (defaultValue instanceof Integer) {
                                propertiesModel.setValue(key, new Integer(preferences.getInt(key, ((Integer) defaultValue).intValue())));
                                preferences.putInt(key, ((Integer) propertiesModel.getValue(key)).intValue());
                            } else if (defaultValue instanceof Long) {
                                propertiesModel.setValue(key, new Long(preferences.getLong(key, ((Long) defaultValue).longValue())));
                                preferences.putLong(key, ((Long) propertiesModel.getValue(key)).longValue());
                            } else {
                                try {
                                    propertiesModel.setValue(key, PreferencesHelper.getObject(preferences, key));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (BackingStoreException e) {
                            // A failure on one key is printed and the loop moves on to the next
                            // stored key.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }
    }

    public void savePreferences() {
        if (preferenceKeys != null) {
            Preferences preferences = Preferences.userNodeForPackage(ownerClass);

            for (Iterator iterator = preferenceKeys.iterator(); iterator.hasNext();) {
                String key = (String) iterator.next();
                // Each listed key is written by the runtime type of its current value, whether or
                // not it is in the store yet; any other type, null included, goes to
                // PreferencesHelper.putObject.
                Object value = propertiesModel.getValue(key);

                if (value instanceof String) {
                    preferences.put(key, (String) value);
                } else if (value instanceof Boolean) {
                    preferences.putBoolean(key, ((Boolean) value).booleanValue());
                } else if (value instanceof Double) {
                    preferences.putDouble(key, ((Double) value).doubleValue());
                } else if (value instanceof Float) {
                    preferences.putFloat(key, ((Float) value).floatValue());
                } else if (value instanceof Integer) {
                    preferences.putInt(key, ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    preferences.putLong(key, ((Long) value).longValue());
                } else {
                    try {
                        PreferencesHelper.putObject(preferences, key, value);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (BackingStoreException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // Flushes the writes to the backing store; a failure is only printed.
                preferences.sync();
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }

    }

    public void resetPreferences() {
        if (preferenceKeys != null) {
            Preferences preferences = Preferences.userNodeForPackage(ownerClass);

            try {
                // Clears every key in the package node, not only those in preferenceKeys, and
                // leaves the values in propertiesModel unchanged.
                preferences.clear();
                preferences.sync();
            } catch (BackingStoreException e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllResourcesListener() {
        this.listeners = new Vector();
    }

    private void loadClassProperties(PropertiesModel newPropertiesModel, Class c) {
        URL url;

        // Class.getResource resolves these names relative to the class's own package; for
        // com.x.Foo with a French locale it looks for com/x/properties.txt and then
        // com/x/properties_fr.txt, so the language file is applied second.
        url = getUrl(c, "properties.txt");
        if (url != null) {
            if (newPropertiesModel != null) {
                newPropertiesModel.setValues(new SimplePropertiesModel(url));
            } else {
                newPropertiesModel = new SimplePropertiesModel(url);
            }
        }

        url = getUrl(c, "properties_" + locale.getLanguage() + ".txt");
        if (url != null) {
            if (newPropertiesModel != null) {
                newPropertiesModel.setValues(new SimplePropertiesModel(url));
            } else {
                newPropertiesModel = new SimplePropertiesModel(url);
            }
        }
    }

    public Locale getLocale() {
        return locale;
    }

    public void addClass(Class c) {
        classes.add(c);
        // Loads only the new class's files straight into the live model; earlier classes are not
        // re-read until the next reload.
        loadClassProperties(propertiesModel, c);

        notifyListeners(new ResourcesEvent(this, this));
    }

    public void addResourcesListener(ResourcesListener listener) {
        listeners.add(listener);
    }

    public void removesResourcesListener(ResourcesListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(ResourcesEvent event) {
        // Every event goes to resourcesLocaleChanged, including those raised by addClass, where
        // the locale is unchanged.
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            ((ResourcesListener) iterator.next()).resourcesLocaleChanged(event);
        }
    }
}
