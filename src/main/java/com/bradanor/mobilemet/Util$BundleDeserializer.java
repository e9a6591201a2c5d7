/*
 * Rebuilds a Bundle from SharedPreferences entries stored under a dotted prefix. A string set at
 * prefix.__allkeys__ lists the keys. Each value sits at prefix.key, and its type index sits at
 * prefix.key.vt. read() picks the getter from that index and recurses with prefix.key as the new
 * prefix for nested bundles.
 */
package com.bradanor.mobilemet;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

public class Util$BundleDeserializer {
  private final String keyPrefix;
	private final SharedPreferences preferences;
	
	public Util$BundleDeserializer(String keyPrefix, SharedPreferences preferences) {
		super();
		this.keyPrefix = keyPrefix + ".";
		this.preferences = preferences;
   }
	
	@SuppressLint("NewApi")
	public Bundle read() {
		Bundle b = new Bundle();
		// Stored .vt numbers index this array, so any number outside 0..length-1 drops the key.
		int[] values = ValueType.values();
		
		final String allKeysKey = keyPrefix + "__allkeys__";
		
		Set<String> keys = null;
        // A null bundle is written with its key list as a plain string; getStringSet throws
        // ClassCastException on that, so keys stays null and the result is empty.
        try {
		    keys = preferences.getStringSet(allKeysKey, null);
        } catch(ClassCastException ex) {
            // key list was stored as another type; treat as empty
        }

		if(keys != null) {
			for(String key : keys) {
				final String fullKey = keyPrefix + key;
				if(fullKey.endsWith(".vt")) continue;
				
				// Keys with no stored type, such as values the writer did not handle, read -1 and
				// are skipped.
				int savedVt = preferences.getInt(fullKey + ".vt", -1);
				if( savedVt < 0 ) continue;
				if( savedVt >= values.length ) continue;
				
				switch(values[savedVt]) {
					case ValueType.BOOLEAN:
						b.putBoolean(key, preferences.getBoolean(fullKey, false));
						break;
						
					case ValueType.INT:
						b.putInt(key, preferences.getInt(fullKey, 0));
						break;
						
					case ValueType.LONG:
						b.putLong(key, preferences.getLong(fullKey, 0));
						break;

					case ValueType.FLOAT:
						b.putFloat(key, preferences.getFloat(fullKey, 0));
						break;
						
					case ValueType.STRING:
						b.putString(key, preferences.getString(fullKey, ""));
						break;
						
					case ValueType.BUNDLE:
						Util$BundleDeserializer d2 = new Util$BundleDeserializer(fullKey, preferences);
						b.putBundle(key, d2.read());
						break;
				}
			}
		}
		
		return b;
	}
}
