package com.talromex.core.reflect;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/*************************************************************************************************
 * This is needed to preserve MagikMap through the marshalling and unmarshalling process. The
 * entries are held as a flat keys-and-values array and only turned into a real map when the map
 * is first used.
 *************************************************************************************************/
public class MagikMap implements Map
{
  public Object [] keysAndValues = null;
  private Map      delegate;

  public MagikMap()
  {
  }

  public MagikMap(Object [] keysAndValues)
  {
    this.keysAndValues = keysAndValues;
  }

  private Map getMap()
  {
    if(delegate == null)
    {
      delegate = new HashMap();
      addToMap(keysAndValues);
    }
    return delegate;
  }

  private void addToMap(Object [] kv)
  {
    // Element 0 optionally chains to a further MagikMap; pairs follow from index 1.
    if(kv[0] != null)
    {
       addToMap(((MagikMap)kv[0]).keysAndValues);
    }

    for(int i = 1; i < kv.length; i += 2)
    {
      delegate.put(kv[i], kv[i+1]);
    }
  }

  public void clear()
  {
    getMap().clear();
  }

  public boolean containsKey(Object key)
  {
    return getMap().containsKey(key);
  }

  public boolean containsValue(Object value)
  {
    return getMap().containsValue(value);
  }

  public Set entrySet()
  {
    return getMap().entrySet();
  }

  public Object get(Object key)
  {
    return getMap().get(key);
  }

  public boolean isEmpty()
  {
    return getMap().isEmpty();
  }

  public Set keySet()
  {
    return getMap().keySet();
  }

  public Object put(Object key, Object value)
  {
    return getMap().put(key,value);
  }

  public void putAll(Map map)
  {
    getMap().putAll(map);
  }

  public Object remove(Object key)
  {
    return getMap().remove(key);
  }

  public int size()
  {
    return getMap().size();
  }

  public Collection values()
  {
    return getMap().values();
  }

}
