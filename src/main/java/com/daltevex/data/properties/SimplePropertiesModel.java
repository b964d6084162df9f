package com.daltevex.data.properties;

import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.resources.properties.AbstractPropertiesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A default implementation of {@code PropertiesModel} that is backed by a {@code Hashtable}.
 *
 */
public class SimplePropertiesModel extends AbstractPropertiesModel implements Externalizable
{
	static final long serialVersionUID = 2877230954486493251L;

	/**
	 * Creates an empty properties model; also needed by the Externalizable interface.
	 */
	public SimplePropertiesModel()
	{
		values = new Hashtable();
		listeners = new Vector();
	}
	/**
	 * Creates a properties model with the specified {@code ResourceBundle}.
	 * @param bundle a {@code ResourceBundle} with specified properties.
	 */
	public SimplePropertiesModel(final ResourceBundle bundle)
	{
		final Enumeration enumeration = bundle.getKeys();
		values = new Hashtable();
		while (enumeration.hasMoreElements())
		{
			final String key = (String) enumeration.nextElement();
			final Object value = bundle.getObject(key);

			values.put(key, value);
		}

		listeners = new Vector();
	}


	/**
	 * Creates a properties model from the given {@code URL}.
	 *
	 * @param url URL pointing to a text file containing key/class/value rows
	 */
	public SimplePropertiesModel(final URL url)
	{
		values = new Hashtable();
		this.url = url;
		listeners = new Vector();
		PropertiesHelper.load(this, DataHelper.loadTxt(url, "UTF-8"));
	}

	/**
	 * Creates a properties model from the given {@code DataModel}.
	 *
	 * @param dataModel a {@code DataModel} with columns key, class and value.
	 */
	public SimplePropertiesModel(final DataModel dataModel)
	{
		listeners = new Vector();
		values = new Hashtable();
		if (null != dataModel)
		{
			PropertiesHelper.load(this, dataModel);
		}
	}

	/**
	 * Creates a properties model from the given arrays of keys and values.
	 */
	public SimplePropertiesModel(final String[] keys, final Object[] value)
	{
		values = new Hashtable();

		final int n = Math.min(keys.length, value.length);
		for (int i = 0; i < n; i++)
		{
			values.put(keys[i], value[i]);
		}

		listeners = new Vector();
	}


	public void reload()
	{
		PropertiesHelper.load(this, DataHelper.loadTxt(url));

		fireEvent(new PropertiesEvent(this));
	}


	/**
	 * Returns whether the given value exists.
	 * @return {@code true} if an object with the given key exists.
	 */
	public boolean isAvailable(String key)
	{
		return values.get(key) != null;
	}

	/**
	 * Returns whether the given value exists.
	 * @return {@code true} if an object with the given key exists.
	 */
	public boolean isAvailable(Class clazz, String key1, String key2)
	{
		return (key1 != null ? values.get(clazz.getName() + "." + key1 + "." + key2) != null : false) || values.get(clazz.getName() + "." + key2) != null;
	}


	/**
	 * Returns the value associated with the given key.
	 *
	 * @param key the key.
	 * @return the value, or {@code null} if none is found
	 */
	public Object getValue(String key)
	{
		return values.get(key);
	}

	/**
	 * Returns the value associated with the given key.
	 *
	 * @param key the key.
	 * @param defaultValue the value returned if the key is absent
	 * @return the value
	 * @throws RuntimeException if the value cannot be found.
	 */
	public Object getValue(String key, Object defaultValue)
	{
		if (values.containsKey(key))
		{
			Object value = values.get(key);
			if (value == null)
			{
				throw new RuntimeException("Cannot find value for " + key);
			}
			return value;
		}
		return defaultValue;
	}

	public Color getColor(String key)
	{
		return (Color) getValue(key);
	}

	/**
	 * Returns the value associated with the given key.
	 *
	 * @param clazz class where the value is used.
	 * @param key1  the first key.
	 * @param key2  the second key.
	 * @return the value
	 * @throws RuntimeException if the value cannot be found.
	 */
	public Object getValue(Class clazz, String key1, String key2)
	{
		Object value;
		if (key1 != null && values.get(clazz.getName() + "." + key1 + "." + key2) != null)
		{
			value = values.get(clazz.getName() + "." + key1 + "." + key2);
		}
		else if (values.get(clazz.getName() + "." + key2) != null)
		{
			value = values.get(clazz.getName() + "." + key2);
		}
		else
		{
			value = null;
		}

		if (value == null)
		{
			throw new RuntimeException("Cannot find value for " + clazz.getName() + "." + key1 + "." + key2);
		}
		return value;
	}

	/**
	 * Returns the value associated with the given key.
	 *
	 * @param clazz class where the value is used.
	 * @param key   the key.
	 * @return the value
	 * @throws RuntimeException if the value cannot be found.
	 */
	public Object getValue(Class clazz, String key)
	{
		Object value = values.get(clazz.getName() + "." + key);
		if (value == null)
		{
			throw new RuntimeException("Cannot find value for " + clazz.getName() + "." + key);
		}
		return value;
	}

	/**
	 * Sets the value for the given key and fires a {@code PropertiesEvent}.
	 *
	 * @param clazz class where the value is used.
	 * @param key1  the first key.
	 * @param key2  the second key.
	 * @param value the value of the property.
	 */
	public void setValue(Class clazz, String key1, String key2, Object value)
	{
		String key = clazz.getName() + "." + key1 + "." + key2;
		if (values.containsKey(key))
		{
			Object oldValue = values.get(key);
			if (!value.equals(oldValue))
			{
				values.put(key, value);
				fireEvent(new PropertiesEvent(this, key, value, oldValue));
			}
		}
		else
		{
			values.put(key, value);

			fireEvent(new PropertiesEvent(this, key, value, null));
		}
	}

	/**
	 * Sets the value for the given key and fires a {@code PropertiesEvent}.
	 *
	 * @param clazz class where the value is used.
	 * @param key   the key.
	 * @param value the value of the property.
	 */
	public void setValue(Class clazz, String key, Object value)
	{
		String key2 = clazz.getName() + "." + key;
		if (values.containsKey(key2))
		{
			Object oldValue = values.get(key2);
			if (!value.equals(oldValue))
			{
				values.put(key2, value);
				fireEvent(new PropertiesEvent(this, key2, value, oldValue));
			}
		}
		else
		{
			values.put(key2, value);

			fireEvent(new PropertiesEvent(this, key2, value, null));
		}
	}

	/**
	 * Sets the value for the given key and fires a {@code PropertiesEvent}.
	 *
	 * @param key   the key.
	 * @param value the value of the property.
	 */
	public void setValue(String key, Object value)
	{
		if (values.containsKey(key))
		{
			Object oldValue = values.get(key);
			if (null != value || null != oldValue || !value.equals(oldValue))
			{
				if (null == value)
				{
					values.remove(key);
				}
				else
				{
					values.put(key, value);
				}

				fireEvent(new PropertiesEvent(this, key, value, oldValue));
			}
		}
		else
		{
			if (null != value)
			{
				values.put(key, value);
			}

			fireEvent(new PropertiesEvent(this, key, value, null));
		}

		fireEvent(new PropertiesEvent(this));
	}

	public void setValues(PropertiesModel model)
	{
		values.putAll(model.getMap());

		fireEvent(new PropertiesEvent(this));
	}

	public void setValues(Hashtable map)
	{
		values.putAll(map);

		fireEvent(new PropertiesEvent(this));
	}

	public void resetValues(PropertiesModel model)
	{
		final Hashtable map = new Hashtable();
		map.putAll(model.getMap());

		values = map;

		fireEvent(new PropertiesEvent(this));
	}


	/**
	 * Returns the key/value map.
	 */
	public Map getMap()
	{
		return values;
	}

	/**
	 * Adds a properties listener.
	 *
	 * @param listener the listener to add
	 */
	public void addPropertiesListener(PropertiesListener listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Removes a properties listener.
	 *
	 * @param listener the listener to remove
	 */
	public void removePropertiesListener(PropertiesListener listener)
	{
		listeners.removeElement(listener);
	}


	private void fireEvent(final PropertiesEvent propertiesEvent)
	{
		for (Object listener : listeners)
		{
			final PropertiesListener l = (PropertiesListener) listener;

			l.propertiesChanged(propertiesEvent);
		}
	}

	/**
	 * Writes the model using a {@code ObjectOutput}.
	 * @param out the output to write to
	 */
	public void writeExternal(ObjectOutput out) throws IOException
	{
		// Version handling
		out.writeInt(10000);

		out.writeObject(values);
	}

	/**
	 * Reads the model using a {@code ObjectInput}.
	 * @param in the input to read from
	 */
	public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException
	{
		// Version handling
		if (in.readInt() > 0)
		{
			values = (Hashtable) in.readObject();
		}
	}

	@Override
	public String toString()
	{
		return getClass().getName() + "[hashtable=" + values + "]";
	}


	private Hashtable values;
	private Vector listeners;
	private URL url = null;

}
