/*
 * Maps each key to a list of values and keeps keys in insertion order through a LinkedHashMap.
 * addValue appends to a key's list and creates a LinkedList on first use. The Map methods from the
 * raw ListValueMap interface work on whole lists and delegate to the inner map, as do equals,
 * hashCode and toString.
 */
package co.alnoto.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ListMultiMap<K, V> implements ListValueMap, Serializable {

    private final Map<K, List<V>> map;

    public ListMultiMap() {
        map = new LinkedHashMap<K, List<V>>();
    }

    public ListMultiMap(final Map<K, List<V>> map) {
        // Copies the entries but not the lists, so the new map shares each value list with the
        // source; copy() and clone() behave the same way.
        this.map = new LinkedHashMap<K, List<V>>(map);
    }

    public void addValue(K k, V v) {
        List<V> values = map.get(k);
        if (values == null) {
            values = new LinkedList<V>();
            map.put(k, values);
        }
        values.add(v);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(final Object k) {
        return map.containsKey(k);
    }

    @Override
    public boolean containsValue(final Object v) {
        // Matches v against whole value lists, not against single elements.
        return map.containsValue(v);
    }

    public List<V> getValues(final Object o) {
        return map.get(o);
    }

    public List<V> setValues(final K k, final List<V> vs) {
        return map.put(k, vs);
    }

    public List<V> removeValues(final Object o) {
        return map.remove(o);
    }

    @Override
    public void putAll(final Map map) {
        this.map.putAll(map);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<K> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<List<V>> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return map.entrySet();
    }

    public ListMultiMap<K, V> copy() {
        return new ListMultiMap<K, V>(this);
    }

    @Override
    public boolean equals(Object obj) {
        return map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @Override
    public Object get(Object key) {
        return this.getValues(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // The cast to List is checked at runtime and throws for a value that is not a list; the
        // key cast is unchecked.
        return this.setValues((K) key, (List<V>) value);
    }


    @Override
    public Object remove(Object key) {
        return this.removeValues(key);
    }
}
